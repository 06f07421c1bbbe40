/*
 * Holds one immutable snapshot of the catalog screen: loaded items, genre choices, the four active
 * filter values, and the first-load, paging, end and error flags.
 */
package az.epin.watch.tv.ui.catalog

import az.epin.watch.core.model.Genre
import az.epin.watch.core.model.MediaFilters
import az.epin.watch.core.model.MediaItem

data class CatalogUiState(
    val loading: Boolean = true,
    val items: List<MediaItem> = emptyList(),
    val genres: List<Genre> = emptyList(),
    val selectedGenre: String? = null,     // slug
    val selectedSort: String = MediaFilters.DEFAULT_SORT,
    val selectedYear: String? = null,
    val selectedImdb: String? = null,
    val loadingMore: Boolean = false,
    val endReached: Boolean = false,
    val error: String? = null,
)
