package az.epin.watch.mobile.ui.keyword

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.common.ContentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * View model for the keyword (taxonomy) screen: paint the name from the launching route immediately,
 * then fetch the page.
 */
class KeywordViewModel(
    private val repository: ContentRepository,
    savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * A missing "id" falls back to 0, so the screen still builds and asks the repository for
     * keyword 0.
     */
    private val keywordId: Long = savedState["id"] ?: 0L

    /** Name the launching route handed over so the header has something before the page lands. */
    val keywordName: String = savedState.get<String>("name").orEmpty().ifBlank { "Mövzu" }

    private val _state = MutableStateFlow(KeywordState.Initial)
    val state: StateFlow<KeywordState> = _state.asStateFlow()

    init { load() }

    /** Resets to the initial state and fetches the page. */
    fun load() {
        // Resetting first means a retry after an error shows the initial state again instead of
        // the old error.
        _state.value = KeywordState.Initial
        viewModelScope.launch {
            // The seed gives a header made from the route's name and an empty item list. Loading
            // emissions leave the state as it is, and an error drops the keyword entirely.
            loadPage(
                fetch = { page -> repository.keyword(keywordId, page) },
                seed = { KeywordState(keyword = Keyword(id = keywordId, title = keywordName, items = emptyList())) },
                items = { it.items },
                default = KeywordState.Initial,
            ).collect { outcome ->
                _state.value = when (outcome) {
                    is Paged.Loading -> _state.value
                    is Paged.Error -> KeywordState(loading = false, error = outcome.message)
                    is Paged.Page -> KeywordState(
                        loading = false,
                        keyword = outcome.detail,
                        error = null,
                        hasMore = outcome.hasMore,
                        loadingMore = false,
                        gridPage = outcome.pagesLoaded,
                    )
                }
            }
        }
    }
}
