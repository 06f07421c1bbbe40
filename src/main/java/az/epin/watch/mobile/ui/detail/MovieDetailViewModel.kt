/*
 * Holds the movie detail screen state, which starts at Loading, and refreshes it through load,
 * which the constructor calls once. The slug is read from saved state at construction, and actions
 * is a DetailActions built on viewModelScope.
 */
package az.epin.watch.mobile.ui.detail

import Y2.ContentRepository
import a3.DetailActions
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import b3.Connectivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import z3.MovieDetailState
import z3.loadMovie
import z3.observeMovieConnectivity

class MovieDetailViewModel(
    private val repository: ContentRepository,
    savedState: SavedStateHandle,
    connectivity: Connectivity,
) : ViewModel() {

    /**
     * A missing slug key yields an empty string.
     */
    private val slug: String = savedState["slug"] ?: ""

    private val _state = MutableStateFlow<MovieDetailState>(MovieDetailState.Loading)
    val state: StateFlow<MovieDetailState> = _state.asStateFlow()

    /** Shared action controller. */
    val actions = DetailActions(repository, viewModelScope)

    init {
        load()
        // Observes connectivity changes.
        viewModelScope.launch { observeMovieConnectivity(connectivity) }
    }

    fun load() {
        // Reset to Loading synchronously, so a retry shows loading before the loader's coroutine
        // runs.
        _state.value = MovieDetailState.Loading
        viewModelScope.launch { loadMovie() }
    }
}
