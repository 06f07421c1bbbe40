/*
 * Draws a horizontally scrolling row with one button per season. The caller-owned seasonIndex
 * state picks which button is drawn as primary, and a click overwrites that state with the
 * button's position.
 */
package az.epin.watch.tv.ui.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.unit.dp
import az.epin.watch.core.model.SeriesDetail
import az.epin.watch.tv.ui.components.FocusableButton

/** Horizontal season tab row. */
@Composable
internal fun LazyItemScope.SeasonRowItem(
    series: SeriesDetail,
    seasonIndex: MutableIntState,
) {
    LazyRow(
        contentPadding = PaddingValues(horizontal = 48.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // Items are keyed by list position, so seasonIndex holds a position in series.seasons
        // rather than a season number; an empty season list gives an empty row.
        items(series.seasons.size) { i ->
            val tab = series.seasons[i]
            FocusableButton(
                label = "Mövsüm ${tab.seasonNumber}",
                primary = i == seasonIndex.intValue,
                onClick = { seasonIndex.intValue = i },
            )
        }
    }
}
