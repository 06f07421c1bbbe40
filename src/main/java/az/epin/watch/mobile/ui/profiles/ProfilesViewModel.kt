/*
 * Holds the profile list as a Loading, Loaded or Error state and sends every create, update and
 * delete through the mutate call of a ProfileManageController. The controller's state, message and
 * working flows are passed to the screen unchanged, and the manage* methods forward the user's
 * password, code and method choice to it. The callback handed to mutate reloads the list and then
 * runs the caller's onDone. Selecting a profile and checking a PIN go directly to the
 * ProfileManager and the repository.
 */
package az.epin.watch.mobile.ui.profiles

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.common.ContentRepository
import az.epin.watch.core.data.common.ManageFactory
import az.epin.watch.core.data.common.ManageState
import az.epin.watch.core.data.common.PinResult
import az.epin.watch.core.data.common.ProfileManageController
import az.epin.watch.core.data.common.ProfileManager
import az.epin.watch.core.data.common.SessionEvents
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Pending PIN prompt for a profile. */
data class PinRequest(val profileName: String, val manageProfileId: Long? = null)

/** Loads / creates / updates / deletes profiles — the data handle for the phone profile-picker UI. */
class ProfilesViewModel(
    val repo: ContentRepository,
    val active: ProfileManager,
    val sessionEvents: SessionEvents,
    manageFactory: ManageFactory,
) : ViewModel() {
    /**
     * Built from the factory's api and store and tied to viewModelScope, so its work is cancelled
     * with this view model.
     */
    private val manage = ProfileManageController(manageFactory.api, manageFactory.store, viewModelScope)
    private val _state = MutableStateFlow<ProfilesState>(ProfilesState.Loading)
    val state: StateFlow<ProfilesState> = _state.asStateFlow()

    private val _pinRequest = MutableStateFlow<PinRequest?>(null)
    val pinRequest: StateFlow<PinRequest?> = _pinRequest.asStateFlow()

    val manageUi: StateFlow<ManageState?> = manage.state
    val manageMessage: StateFlow<String?> = manage.message
    val manageWorking: StateFlow<Boolean> = manage.working

    fun clearManageMessage() { manage.clearMessage() }

    fun clearPinRequest() {
        _pinRequest.value = null
    }

    fun dismissManage() { manage.cancel() }

    fun manageResendCode() = manage.resendCode()

    fun manageSubmitPassword(password: String) {
        manage.submitPassword(password)
    }

    fun manageSubmitCode(code: String) {
        manage.submitCode(code)
    }

    fun manageUseEmail() {
        // Switching to an emailed code clears any error and requests a code only when none has
        // been sent yet, so switching back and forth does not resend.
        manage._state.value?.let { current ->
            manage._state.value = current.copy(emailOtp = true, error = null)
            if (!current.codeSent) manageResendCode()
        }
    }

    fun manageUsePassword() {
        // Turns off both the email-code and password flags and clears the error; a null manage
        // state stays null.
        manage._state.value = manage._state.value?.copy(emailOtp = false, password = false, error = null)
    }

    /**
     * Called each time the profile-selection screen is shown: drops any pending management
     * authorization and its message, then reloads, refreshing when no profile is active.
     */
    fun onShown() {
        // Cancelling and clearing first stops an authorization or message left from an earlier
        // visit from carrying into this one.
        manage.cancel()
        manage.clearMessage()
        // refresh is true only when no profile is active.
        load(refresh = active.activeProfile == null)
    }

    fun load(refresh: Boolean = false) {
        // Every load shows Loading first, including those that follow a create, update or delete.
        // A failure that has no message falls back to a fixed text.
        _state.value = ProfilesState.Loading
        viewModelScope.launch {
            repo.profiles(refresh)
                .onSuccess { _state.value = ProfilesState.Loaded(it) }
                .onFailure { _state.value = ProfilesState.Error(it.message ?: "Profiller yüklənmədi") }
        }
    }

    /** Asks the management controller for authorization, then runs [onReady]. */
    fun requestManagement(onReady: () -> Unit) {
        manage.request(onReady)
    }

    fun create(name: String, avatar: String?, pin: String?, kids: Boolean?, onDone: () -> Unit) {
        // The callback reloads the list with refresh left false, then hands control back through
        // onDone.
        manage.mutate({ load(); onDone() }) { repo.createProfile(name, avatar, pin, kids) }
    }

    fun update(id: Long, name: String?, avatar: String?, pin: String?, kids: Boolean?, onDone: () -> Unit) {
        manage.mutate({ load(); onDone() }) { repo.updateProfile(id, name, avatar, pin, kids) }
    }

    fun delete(id: Long, onDone: () -> Unit) {
        manage.mutate({
            // A deleted active profile must not stay selected.
            if (active.currentId() == id) active.select(null)
            load()
            onDone()
        }) { repo.deleteProfile(id) }
    }

    fun select(id: Long) = active.select(id)

    /** Verifies a profile PIN with the repository. */
    suspend fun verifyPin(id: Long, pin: String?): Boolean =
        repo.verifyPin(id, pin) is PinResult.Success
}
