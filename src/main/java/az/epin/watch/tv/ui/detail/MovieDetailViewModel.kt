/*
 * Fetches one movie by the route's slug and publishes it as a single state the detail screen
 * observes. Construction starts the first fetch; calling load again retries, resetting to Loading
 * and then replacing it with Success or Error from the repository result.
 */
package az.epin.watch.tv.ui.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.DataResult
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MovieDetailViewModel @Inject constructor(
    private val repository: MediaRepository,
    savedState: SavedStateHandle,
) : ViewModel() {

    /** The "slug" argument of the movie route; a missing one asks for "" and ends in Error. */
    private val slug: String = savedState.get<String>("slug").orEmpty()

    private val _state = MutableStateFlow<MovieDetailUiState>(MovieDetailUiState.Loading)
    val state: StateFlow<MovieDetailUiState> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Resetting first makes a retry after an Error show the spinner again instead of the old
        // message.
        _state.value = MovieDetailUiState.Loading
        viewModelScope.launch {
            _state.value = when (val result = repository.movie(slug)) {
                is DataResult.Success -> MovieDetailUiState.Success(result.data)
                is DataResult.Error -> MovieDetailUiState.Error(result.message)
                // A Loading result from the repository keeps the screen in Loading; this call sets
                // nothing after it.
                DataResult.Loading -> MovieDetailUiState.Loading
            }
        }
    }
}
