/*
 * Renders the series' cast through CastRow as a lazy-list item, passing the Long-taking callback
 * along unchanged.
 */
package az.epin.watch.tv.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import az.epin.watch.core.model.SeriesDetail

internal class CastRowItem(
    private val series: SeriesDetail,
    private val onOpenPerson: (Long) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() = CastRow(series.cast, onOpenPerson)
}
