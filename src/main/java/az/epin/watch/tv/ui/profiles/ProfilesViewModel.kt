/*
 * Loads the account's profiles from the repository into a StateFlow of ProfilesUiState and changes
 * the active profile through ActiveProfileProvider. Each load first sets the state to Loading,
 * then a coroutine replaces it with Ready, Error or Loading from the repository result. Create and
 * delete run in viewModelScope and start a reload before calling onDone.
 */
package az.epin.watch.tv.ui.profiles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.network.auth.ActiveProfileProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ProfilesViewModel @Inject constructor(
    private val repo: MediaRepository,
    private val active: ActiveProfileProvider,
) : ViewModel() {

    private val _state = MutableStateFlow<ProfilesUiState>(ProfilesUiState.Loading)
    val state: StateFlow<ProfilesUiState> = _state.asStateFlow()

    init {
        load(autoSelectSingle = true)
    }

    /**
     * Within this class only init passes true, so an account with one profile and no active
     * selection gets that profile picked at startup; later reloads never auto-select.
     */
    fun load(autoSelectSingle: Boolean = false) {
        _state.value = ProfilesUiState.Loading
        viewModelScope.launch {
            when (val result = repo.profiles()) {
                is DataResult.Success -> {
                    val list = result.data.profiles
                    // Tek profil varsa ve henüz seçim yapılmamışsa otomatik seç
                    // (yalnızca autoSelectSingle istendiğinde).
                    if (autoSelectSingle && active.current() == null && list.size == 1) {
                        active.setActive(list.first().id)
                    }
                    _state.value = ProfilesUiState.Ready(
                        profiles = list,
                        maxProfiles = result.data.maxProfiles,
                    )
                }
                is DataResult.Error -> _state.value = ProfilesUiState.Error(result.message)
                DataResult.Loading -> _state.value = ProfilesUiState.Loading
            }
        }
    }

    /** Profili etkinleştir. */
    fun select(id: Long) = active.setActive(id)

    /**
     * Returns true only when the repository answers Success; any Error or Loading result counts as
     * a wrong PIN.
     */
    suspend fun verifyPin(id: Long, pin: String): Boolean =
        repo.verifyProfilePin(id, pin) is DataResult.Success

    fun create(name: String, avatar: String?, pin: String?, onDone: () -> Unit) {
        viewModelScope.launch {
            repo.createProfile(name, avatar, pin)
            load()
            // load has only set Loading and launched its fetch here, so onDone runs before the new
            // list arrives.
            onDone()
        }
    }

    fun delete(id: Long, onDone: () -> Unit) {
        viewModelScope.launch {
            repo.deleteProfile(id)
            // O an etkin profil silindiyse seçimi temizle.
            if (active.current() == id) active.clear()
            load()
            onDone()
        }
    }
}
