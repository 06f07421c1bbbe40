/*
 * Loads the media items for one keyword, whose id and display name come from saved navigation
 * state, and exposes them as a KeywordUiState flow. load runs on creation and can be called again
 * to retry.
 */
package az.epin.watch.tv.ui.keyword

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
class KeywordViewModel @Inject constructor(
    private val repository: MediaRepository,
    savedState: SavedStateHandle,
) : ViewModel() {
    private val keywordId: Long = savedState.get<Long>("id") ?: 0L
    /**
     * Falls back to the fixed label both when the name argument is missing and when it is blank.
     */
    val keywordName: String = savedState.get<String>("name")?.ifBlank { "Mövzu" } ?: "Mövzu"

    private val _state = MutableStateFlow<KeywordUiState>(KeywordUiState.Loading)
    val state: StateFlow<KeywordUiState> = _state.asStateFlow()

    init { load() }

    fun load() {
        _state.value = KeywordUiState.Loading
        viewModelScope.launch {
            // Each repository outcome maps straight onto a screen state, including Loading, so the
            // value set here replaces the Loading set just above.
            _state.value = when (val result = repository.keyword(keywordId)) {
                is DataResult.Success -> KeywordUiState.Success(result.data)
                is DataResult.Error -> KeywordUiState.Error(result.message)
                is DataResult.Loading -> KeywordUiState.Loading
            }
        }
    }
}
