/*
 * Loads the notification switches once on creation into a state flow, and each setter flips one
 * switch locally before saving it through the repository. Toggles do nothing until a load has
 * produced settings. A failed save writes the opposite value back into that field and posts a
 * status line on a separate flow, which the screen clears with consumeMessage.
 */
package az.epin.watch.mobile.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.notifications.NotificationRepository
import az.epin.watch.core.data.notifications.NotificationSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Drives the notification-settings screen: loads the switches, and persists each on toggle. */
class NotificationSettingsViewModel(
    private val repository: NotificationRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(NotificationSettingsState())
    val state: StateFlow<NotificationSettingsState> = _state.asStateFlow()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message.asStateFlow()

    init { load() }

    /** Clears the one-shot status line once it's been shown. */
    fun consumeMessage() {
        _message.value = null
    }

    fun load() {
        // Replacing the whole state drops settings from any earlier load, so toggles are ignored
        // while this reload runs.
        _state.value = NotificationSettingsState(isLoading = true)
        viewModelScope.launch {
            // Each branch builds a fresh state instead of copying the loading one.
            repository.settings().fold(
                onSuccess = { _state.value = NotificationSettingsState(settings = it) },
                onFailure = { _state.value = NotificationSettingsState(loadFailed = true) },
            )
        }
    }

    /**
     * The three setters differ only in the field the lambda rewrites and the repository call that
     * persists it.
     */
    fun setNewEpisodes(enabled: Boolean) {
        toggle(enabled, { settings, value -> settings.copy(newEpisodes = value) }) { repository.setNewEpisodes(enabled) }
    }

    fun setRecommendations(enabled: Boolean) {
        toggle(enabled, { settings, value -> settings.copy(recommendations = value) }) { repository.setRecommendations(enabled) }
    }

    fun setPush(enabled: Boolean) {
        toggle(enabled, { settings, value -> settings.copy(push = value) }) { repository.setPush(enabled) }
    }

    /** Optimistic toggle: flip locally, then persist; revert + message if the save fails. */
    private fun toggle(value: Boolean, update: (NotificationSettings, Boolean) -> NotificationSettings, save: suspend () -> Unit) {
        // With no settings there is nothing to flip or revert.
        if (_state.value.settings == null) return
        _state.update { it.copy(settings = it.settings?.let { settings -> update(settings, value) }) }
        viewModelScope.launch {
            runCatching { save() }.onFailure {
                // The revert applies the same update with !value, so after a failed save the field
                // holds the opposite of the requested value.
                _state.update { s -> s.copy(settings = s.settings?.let { settings -> update(settings, !value) }) }
                _message.value = "Bildirişləri yadda saxlamaq olmadı"
            }
        }
    }
}
