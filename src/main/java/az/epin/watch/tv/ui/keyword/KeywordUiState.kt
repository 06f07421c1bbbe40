/*
 * Screen states for the keyword list: loading, loaded media items, or an error message.
 */
package az.epin.watch.tv.ui.keyword

import az.epin.watch.core.model.MediaItem

sealed interface KeywordUiState {
    data object Loading : KeywordUiState
    data class Success(val items: List<MediaItem>) : KeywordUiState
    data class Error(val message: String) : KeywordUiState
}
