/*
 * Loads a person's credits from the repository and exposes them to the screen as one state flow.
 * Loading starts on construction, and calling load again resets the state to Loading before
 * refetching.
 */
package az.epin.watch.tv.ui.person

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
class PersonViewModel @Inject constructor(
    private val repository: MediaRepository,
    savedState: SavedStateHandle
) : ViewModel() {

    /**
     * A missing id falls back to 0, which is still passed to the repository.
     */
    private val personId: Long = savedState["id"] ?: 0L

    private val _state = MutableStateFlow<PersonUiState>(PersonUiState.Loading)
    val state: StateFlow<PersonUiState> = _state.asStateFlow()

    init { load() }

    fun load() {
        _state.value = PersonUiState.Loading
        viewModelScope.launch {
            _state.value = when (val r = repository.personCredits(personId)) {
                is DataResult.Success -> PersonUiState.Success(r.data)
                is DataResult.Error -> PersonUiState.Error(r.message)
                // A Loading result keeps the screen on Loading, and this call makes no further
                // update.
                DataResult.Loading -> PersonUiState.Loading
            }
        }
    }
}
