package az.epin.watch.tv.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import az.epin.watch.core.designsystem.theme.EpinColors

/**
 * D-pad pill button with an optional leading glyph. [primary] fills it indigo (the main action of
 * a screen, or the selected tab of a row); the others are surface-coloured. Focus shows as a white
 * border on a primary button and as an indigo border and lighter fill on the others.
 */
@Composable
fun FocusableButton(
    label: String,
    modifier: Modifier = Modifier,
    primary: Boolean = false,
    icon: String? = null,
    onClick: () -> Unit,
) {
    var focused by remember { mutableStateOf(false) }
    val background = when {
        primary -> EpinColors.indigo
        focused -> EpinColors.surface3
        else -> EpinColors.surface
    }
    val borderColor = when {
        !focused -> Color.Transparent
        primary -> EpinColors.onBrand
        else -> EpinColors.indigo
    }
    // clip before background rounds the fill; onFocusChanged before clickable sees its focus
    // node, the pill's only one. The trailing padding is the inner spacing of the pill.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(24.dp))
            .background(background)
            .border(BorderStroke(2.dp, borderColor), RoundedCornerShape(24.dp))
            .onFocusChanged { focused = it.hasFocus }
            .clickable(onClick = onClick)
            .padding(horizontal = 22.dp, vertical = 11.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        icon?.let {
            Text(it, color = if (primary) EpinColors.onBrand else EpinColors.text, fontSize = 15.sp)
        }
        Text(
            text = label,
            color = if (primary) EpinColors.onBrand else if (focused) EpinColors.textStrong else EpinColors.text,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
