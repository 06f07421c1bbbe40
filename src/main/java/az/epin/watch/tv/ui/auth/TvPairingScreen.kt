/*
 * Renders the TV sign-in screen from the view model's pairing state: a spinner while loading or
 * after approval, a retry panel on error or expiry, and otherwise a two-column layout with
 * numbered steps, the pairing code and a QR image. State flows one way, from model.state into the
 * when branch. The only call back into the model is start(), made by a retry button or by the
 * launch effect. FocusButton tracks its own focus flag so the highlighted button stands out on a
 * remote-driven screen.
 */
package az.epin.watch.tv.ui.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.tv.ui.rememberQrBitmap

/** TV giriş ekranı: solda addımlar və kod, sağda QR kodu. */
@Composable
fun TvPairingScreen(model: TvPairingViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so the
    // screen does not recompose from new states while it is in the background.
    val state by model.state.collectAsStateWithLifecycle()
    // The view model belongs to the activity and outlives a sign-in: back here after a logout it
    // is still Approved, with no code on screen, so a fresh code is asked for.
    LaunchedEffect(model) { if (model.state.value == PairingUiState.Approved) model.start() }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(EpinColors.bgBase)
            .padding(64.dp),
        contentAlignment = Alignment.Center,
    ) {
        when (val s = state) {
            // Approved shares the spinner with Loading, so an approved state never shows the code
            // or the QR. The launch effect above restarts pairing only when this composable enters
            // with Approved already set.
            PairingUiState.Loading, PairingUiState.Approved ->
                CircularProgressIndicator(color = EpinColors.indigo)
            is PairingUiState.Error -> Retry("Xəta baş verdi", s.message, model::start)
            PairingUiState.Expired -> Retry("Kodun vaxtı bitdi", "Yeni kod almaq üçün yenidən cəhd et.", model::start)
            is PairingUiState.ShowCode -> PairingContent(s)
        }
    }
}

@Composable
private fun PairingContent(code: PairingUiState.ShowCode) {
    // The columns need 560dp for the text, 64dp for the gap and 340dp for the QR box, so the row
    // is 964dp wide inside the outer Box's 64dp padding.
    Row(
        horizontalArrangement = Arrangement.spacedBy(64.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.width(560.dp), verticalArrangement = Arrangement.spacedBy(18.dp)) {
            Text("EPINWATCH", color = EpinColors.indigo, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
            Text("Telefonunla daxil ol", color = EpinColors.textStrong, fontSize = 40.sp, fontWeight = FontWeight.ExtraBold)
            Step(1, "Telefonunla QR kodu oxu və ya tvapp.example/tv-link ünvanına keç")
            Step(2, "tvapp.example hesabınla daxil ol və kodu təsdiqlə")
            Step(3, "Bu ekran avtomatik açılacaq")
            Spacer(Modifier.height(8.dp))
            Text("Kod", color = EpinColors.textMuted, fontSize = 13.sp)
            // The code is shown as a plain string exactly as the state holds it, with no
            // formatting or grouping applied here.
            Text(code.pairingCode, color = EpinColors.textStrong, fontSize = 44.sp, fontWeight = FontWeight.ExtraBold)
        }
        // The bitmap is requested at size 512 and then scaled into the 340dp box. After the 20dp
        // padding on each side, that leaves a 300dp square. A null result shows the fallback text
        // instead of an image.
        val qr = rememberQrBitmap(code.qrContent, size = 512)
        Box(
            modifier = Modifier.size(340.dp).clip(RoundedCornerShape(20.dp)).background(Color.White).padding(20.dp),
            contentAlignment = Alignment.Center,
        ) {
            if (qr != null) Image(qr, contentDescription = "Giriş QR kodu", modifier = Modifier.fillMaxSize())
            else Text("QR yüklənmədi", color = EpinColors.textSoft)
        }
    }
}

@Composable
private fun Step(number: Int, text: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        // The badge is a fixed 28dp square with its text centred, so every step's text starts at
        // the same offset whatever the number.
        Box(
            modifier = Modifier.size(28.dp).clip(RoundedCornerShape(8.dp)).background(EpinColors.surface2),
            contentAlignment = Alignment.Center,
        ) { Text("$number", color = EpinColors.indigo, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
        Text(text, color = EpinColors.text, fontSize = 16.sp)
    }
}

@Composable
private fun Retry(title: String, body: String, onRetry: () -> Unit) {
    // The button is the only clickable element in this panel. The title and body are plain text.
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Text(title, color = EpinColors.textStrong, fontSize = 26.sp, fontWeight = FontWeight.Bold)
        Text(body, color = EpinColors.textMuted, fontSize = 15.sp)
        FocusButton("Yenidən cəhd et", onRetry)
    }
}

@Composable
private fun FocusButton(label: String, onClick: () -> Unit) {
    // remember keeps the flag per button instance across recompositions. It starts false, so the
    // unfocused surface2 style is drawn until focus arrives.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged comes before clickable so it observes that node's focus. The flag drives the
    // fill, the label colour and the border, which drops to 0dp when focused because the indigo
    // fill already marks it (0dp is still a hairline, so it also turns transparent).
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(12.dp))
            .background(if (focused) EpinColors.indigo else EpinColors.surface2)
            .border(
                width = if (focused) 0.dp else 1.dp,
                color = if (focused) Color.Transparent else EpinColors.divider,
                shape = RoundedCornerShape(12.dp),
            )
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = 26.dp, vertical = 14.dp),
    ) {
        // The label colour follows the same flag: onBrand over the indigo fill when focused, and
        // the normal text colour over surface2 when not.
        Text(label, color = if (focused) EpinColors.onBrand else EpinColors.text, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}
