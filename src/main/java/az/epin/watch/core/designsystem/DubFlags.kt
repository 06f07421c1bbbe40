/*
 * Draws a small badge of country flag emojis for dub language codes. Codes are cut to two
 * lowercase letters, deduplicated, mapped through the fixed country table and turned into flag
 * emojis. The first maxVisible flags are shown, followed by a "+n" count of the rest.
 */
package az.epin.watch.core.designsystem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Dublyaj dilinin kodundan uyğun ölkə bayrağı (flag) üçün ölkə kodu.
private val LANG_TO_COUNTRY = mapOf(
    "az" to "az", "tr" to "tr", "en" to "us", "ru" to "ru", "de" to "de",
    "fr" to "fr", "es" to "es", "it" to "it", "ar" to "sa", "fa" to "ir",
    "ja" to "jp", "ko" to "kr", "zh" to "cn", "hi" to "in", "uk" to "ua",
    "pt" to "pt",
)

/**
 * Each letter is shifted into the regional-indicator range, so "us" becomes "US" and two indicator
 * symbols, which render as one flag; other lengths yield an empty string, which DubFlags drops.
 */
private fun flagEmoji(country: String): String {
    if (country.length != 2) return ""
    return country.uppercase().map { String(Character.toChars(0x1F1E6 + (it.code - 'A'.code))) }
        .joinToString("")
}

/**
 * "EN-us " becomes "en".
 */
private fun normalizeLang(code: String): String = code.lowercase().trim().take(2)

/**
 * Dublyaj dillərindən ölkə bayraqları + "+n".
 * [maxVisible] qədər bayraq göstərir, qalanını "+k" göstərir.
 */
@Composable
fun DubFlags(
    langs: List<String>,
    modifier: Modifier = Modifier,
    maxVisible: Int = 3,
    textSize: TextUnit = 13.sp,
) {
    // Deduplication runs after normalizing, so "en" and "EN-GB" count once; codes missing from the
    // table are dropped and never count toward "+n".
    val flags = langs.asSequence()
        .map(::normalizeLang)
        .filter { it.isNotBlank() }
        .distinct()
        .mapNotNull { LANG_TO_COUNTRY[it]?.let(::flagEmoji)?.takeIf { s -> s.isNotEmpty() } }
        .toList()

    // Nothing is drawn, so no empty badge appears.
    if (flags.isEmpty()) return

    // With 5 flags and maxVisible 3, three are shown and remaining is 2, giving "+2".
    val shown = flags.take(maxVisible)
    val remaining = flags.size - shown.size

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(6.dp))
            .background(Color(0x99000000)),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.Top,
    ) {
        shown.forEach { Text(it, fontSize = textSize) }
        if (remaining > 0) {
            Text(
                text = "+$remaining",
                color = Color.White,
                fontSize = textSize,
            )
        }
    }
}
