/*
 * Immutable browse-screen snapshot holding a loading flag, hero items, content rows and an
 * optional error message.
 */
package az.epin.watch.tv.ui.browse

import az.epin.watch.core.model.ContentRow
import az.epin.watch.core.model.HeroItem

data class BrowseUiState(
    val loading: Boolean = true,
    val heroes: List<HeroItem> = emptyList(),
    val rows: List<ContentRow> = emptyList(),
    val error: String? = null,
)
