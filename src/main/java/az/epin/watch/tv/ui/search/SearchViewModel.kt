package az.epin.watch.tv.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.DataResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val repository: MediaRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(SearchUiState())
    val state: StateFlow<SearchUiState> = _state.asStateFlow()

    /** The pending or running search; each keystroke cancels it, so only the last query lands. */
    private var searchJob: Job? = null

    fun onQueryChange(value: String) {
        _state.update { it.copy(query = value) }
        searchJob?.cancel()
        // Fewer than two characters clears the results and the message instead of searching.
        if (value.trim().length < MIN_QUERY) {
            _state.update { it.copy(loading = false, searched = false, results = emptyList()) }
            return
        }
        searchJob = viewModelScope.launch {
            // Waits for a pause in typing, so a remote keyboard does not fire one request per key.
            delay(DEBOUNCE_MS)
            _state.update { it.copy(loading = true) }
            // A failed search shows as no results.
            val results = when (val r = repository.search(value.trim())) {
                is DataResult.Success -> r.data
                else -> emptyList()
            }
            _state.update { it.copy(loading = false, searched = true, results = results) }
        }
    }

    private companion object {
        const val MIN_QUERY = 2
        const val DEBOUNCE_MS = 400L
    }
}
