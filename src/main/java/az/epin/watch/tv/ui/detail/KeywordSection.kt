/*
 * Renders a horizontally scrolling row of keyword chips under a heading and passes the chosen
 * keyword's id and name to the caller's callback. KeywordRow lays out the heading and a lazy row,
 * and each chip keeps its own focus flag, which drives its fill, border and text colour. Nothing
 * is drawn for an empty list.
 */
package az.epin.watch.tv.ui.detail

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.Keyword

/** Mövzu çipləri — keyword axtarışına keçid. */
@Composable
fun KeywordRow(
    keywords: List<Keyword>,
    onOpenKeyword: (Long, String) -> Unit,
) {
    // Returning early means an empty list leaves no heading or top padding behind.
    if (keywords.isEmpty()) return
    Column(
        modifier = Modifier.padding(top = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The heading's 48 dp start padding matches the row's horizontal content padding, so the
        // title lines up with the first chip.
        Text(
            "Mövzular",
            modifier = Modifier.padding(start = 48.dp),
            color = EpinColors.textStrong,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        // Content padding, unlike a padding modifier, lets chips scroll through the 48 dp margins
        // instead of being cut off at them.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            items(keywords) { kw ->
                KeywordChip(kw, onOpenKeyword)
            }
        }
    }
}

@Composable
private fun KeywordChip(keyword: Keyword, onOpenKeyword: (Long, String) -> Unit) {
    // Each chip remembers its own flag, which stays false until onFocusChanged reports focus.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged comes before clickable so it sees the focus of the focusable node clickable
    // adds. Clip comes before background so the fill is rounded, and a 999 dp radius turns the
    // ends into full semicircles. Padding comes last, so it only spaces the text inside the chip.
    Box(
        modifier = Modifier
            .onFocusChanged { focused = it.isFocused }
            .clickable { onOpenKeyword(keyword.id, keyword.name) }
            .clip(RoundedCornerShape(999.dp))
            .background(if (focused) EpinColors.indigo else EpinColors.surface2)
            .border(
                // A 0 dp border is still a hairline, so an unfocused chip's is transparent.
                border = BorderStroke(if (focused) 2.dp else 0.dp, if (focused) EpinColors.indigo else Color.Transparent),
                shape = RoundedCornerShape(999.dp),
            )
            .padding(horizontal = 18.dp, vertical = 10.dp),
    ) {
        // On the indigo focused fill the text switches to onBrand.
        Text(
            keyword.name,
            color = if (focused) EpinColors.onBrand else EpinColors.textMuted,
            fontSize = 15.sp,
        )
    }
}
