/*
 * Turns a string into a square black-and-white QR code image for Compose, cached for each content
 * and size.
 */
package az.epin.watch.tv.ui

import android.graphics.Bitmap
import android.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

@Composable
fun rememberQrBitmap(content: String, size: Int = 512): ImageBitmap? = remember(content, size) {
    // Any encoding failure gives null instead of throwing, so callers must handle a missing image.
    runCatching { generateQr(content, size).asImageBitmap() }.getOrNull()
}

private fun generateQr(content: String, size: Int): Bitmap {
    // A margin of 1 keeps a quiet zone one module wide inside the requested size.
    val matrix = MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size, mapOf(EncodeHintType.MARGIN to 1))
    val pixels = IntArray(size * size)
    for (y in 0 until size) {
        val offset = y * size
        // Rows are filled in order, so pixel (x, y) lands at index y*size+x. With size 512, (3, 2)
        // goes to 1027, which matches setPixels with stride size.
        for (x in 0 until size) pixels[offset + x] = if (matrix[x, y]) Color.BLACK else Color.WHITE
    }
    return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).apply {
        setPixels(pixels, 0, size, 0, 0, size, size)
    }
}
