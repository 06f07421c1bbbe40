package az.epin.watch.mobile.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.common.AccessManager
import az.epin.watch.core.data.common.AccountType
import az.epin.watch.core.data.common.AuthManager
import az.epin.watch.core.data.common.ContentRepository
import az.epin.watch.core.data.common.SessionController
import az.epin.watch.core.data.common.WatchItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Data-fetch handle for the phone profile screen. */
class ProfileViewModel(
    private val access: AccessManager,
    private val auth: AuthManager,
    private val repository: ContentRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ProfileState())
    val state: StateFlow<ProfileState> = _state.asStateFlow()

    init { load() }

    /** One-shot status line, consumed by the screen once shown. */
    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    fun consumeMessage() {
        _message.value = null
    }

    /**
     * Loads the profile.
     */
    fun load() {
        // A reload clears the previous profile and list until the result lands.
        _state.value = ProfileState(loading = true)
        viewModelScope.launch {
            // A failure whose throwable has no message shows a fixed fallback text.
            repository.profile().fold(
                onSuccess = { profile ->
                    _state.value = ProfileState(
                        profile = profile,
                        // A list that fails to load stays empty; the profile still shows.
                        continueWatching = repository.continueWatching().getOrDefault(emptyList()),
                    )
                },
                onFailure = { throwable ->
                    _state.value = ProfileState(error = throwable.message ?: "Profil yüklənmədi")
                },
            )
        }
    }

    /** Ends the user session. */
    fun logout() {
        (auth as SessionController).logout(AccountType.USER)
    }

    /**
     * Drops one item from the profile's watching list.
     *
     * This is optimistic: the item disappears from the screen at once and the previous list is
     * put back if the backend refuses the delete.
     */
    fun removeFromContinue(item: WatchItem) {
        // This snapshot is taken before the removal. Restoring it on failure also undoes any other
        // change made to the list in the meantime.
        val current = _state.value.continueWatching
        // `current - item` removes only the first equal element; if none matches, the list is
        // unchanged.
        _state.value = _state.value.copy(continueWatching = current - item)
        viewModelScope.launch {
            // Success reports through message, while failure restores the snapshot and reports
            // through the state's error.
            repository.removeFromContinue(item)
                .onSuccess { _message.value = "Seçilmiş xatırladıcılardan silindi" }
                .onFailure { error ->
                    _state.value = _state.value.copy(
                        continueWatching = current,
                        error = error.message ?: "Xatırladıcılardan silinmədi",
                    )
                }
        }
    }

}
