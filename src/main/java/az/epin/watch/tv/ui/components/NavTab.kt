/*
 * Draws a clickable text tab that tracks its own focus. onFocusChanged writes the remembered
 * focused flag, and each recomposition then shows strong text on a surface3 fill while it is set,
 * or muted text on a transparent fill while it is not.
 */
package az.epin.watch.tv.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.epin.watch.core.designsystem.theme.EpinColors

/** Top-bar text tab: muted at rest, strong on a surface fill while focused. */
@Composable
fun NavTab(label: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Starts false, so a tab is drawn at rest until a focus event arrives.
    var focused by remember { mutableStateOf(false) }
    // clip precedes background so the focus fill gets the 20 dp corners; onFocusChanged precedes
    // clickable so it reports clickable's focus node.
    Text(
        text = label,
        color = if (focused) EpinColors.textStrong else EpinColors.textMuted,
        fontSize = 17.sp,
        fontWeight = FontWeight.Bold,
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (focused) EpinColors.surface3 else Color.Transparent)
            .onFocusChanged { focused = it.hasFocus }
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
    )
}
