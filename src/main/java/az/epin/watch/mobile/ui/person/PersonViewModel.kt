/*
 * Reads the person id from the route arguments and, on creation or on each load call, collects a
 * paged fetch of that person into one state flow. The filmography is the list paging works on, and
 * the seed is null, so nothing is shown until the first page arrives. Loading and error outcomes
 * keep any person already on screen, while a page outcome replaces the state with the detail, the
 * number of pages loaded and whether more remain.
 */
package az.epin.watch.mobile.ui.person

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.common.ContentRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * View model for the person (cast & crew) screen: shows the initial state, then fetches the
 * person's page (biography, photo and filmography).
 */
class PersonViewModel(
    private val repository: ContentRepository,
    savedState: SavedStateHandle,
) : ViewModel() {

    /**
     * 0 is used when the route carries no id.
     */
    private val personId: Long = savedState["id"] ?: 0L

    private val _state = MutableStateFlow(PersonState.Initial)
    val state: StateFlow<PersonState> = _state.asStateFlow()

    init { load() }

    /** Resets to the initial state and fetches the page. */
    fun load() {
        // Resetting first means a retry starts from the empty initial state, not a stale error.
        _state.value = PersonState.Initial
        viewModelScope.launch {
            loadPage(
                fetch = { page -> repository.person(personId, page) },
                seed = { null },
                items = { it.filmography },
                default = PersonState.Initial,
            ).collect { outcome ->
                _state.value = when (outcome) {
                    is Paged.Loading ->
                        if (_state.value.person == null) PersonState.Initial
                        else PersonState(person = _state.value.person, isLoading = outcome.loadingMore)
                    is Paged.Error ->
                        PersonState(error = outcome.message, person = _state.value.person)
                    is Paged.Page -> PersonState(
                        person = outcome.detail,
                        gridPage = outcome.pagesLoaded,
                        hasMore = outcome.hasMore,
                    )
                }
            }
        }
    }
}
