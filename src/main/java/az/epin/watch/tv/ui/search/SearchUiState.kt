package az.epin.watch.tv.ui.search

import az.epin.watch.core.model.MediaItem

/**
 * [searched] turns true once a search has finished, so an untouched screen shows no "no results"
 * message.
 */
data class SearchUiState(
    val query: String = "",
    val loading: Boolean = false,
    val searched: Boolean = false,
    val results: List<MediaItem> = emptyList(),
)
