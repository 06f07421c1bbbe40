/*
 * Drives the login screen by holding one LoginUiState, which every handler changes through update
 * and which is exposed read-only as state. A password login may return a two-factor challenge,
 * which stores a TwoFactorState. verifyCode then sends its six-digit code, and cancelTwoFactor or
 * a logout notice clears it. The Google flow reports its start, its errors or its ID token through
 * three separate entry points. Each backend call sets isLoading before it launches and clears it
 * on both success and failure.
 */
package az.epin.watch.mobile.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.Auth
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import login.LoginUiState
import login.TwoFactorState
import session.SessionEvents

class LoginViewModel(
    private val auth: Auth,
    /** Source of logout notices; this VM only reads it. */
    sessionEvents: SessionEvents,
) : ViewModel() {

    /**
     * Only this class writes the state; callers read it through state.
     */
    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    // Notice left by the last logout, shown as a banner on the login screen.
    val logoutNotice: StateFlow<String?> = sessionEvents.logoutEvent
        .map { it?.notice }
        .stateIn(viewModelScope, SharingStarted.Eagerly, sessionEvents.logoutEvent.value?.notice)

    /**
     * logoutNotice is shared eagerly, so this collector also sees a notice that exists when the
     * view model is created.
     */
    init {
        // A logout notice ends any login step still in progress.
        viewModelScope.launch {
            logoutNotice.collect { notice ->
                if (notice != null) _state.update { it.copy(isLoading = false, twoFactor = null) }
            }
        }
    }

    /** Forwards an ID token from the Google sign-in flow to the backend. */
    fun loginWithGoogle(idToken: String) {
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            auth.loginWithGoogle(idToken).onSuccess {
                _state.update { it.copy(isLoading = false) }
            }.onFailure { err ->
                _state.update { it.copy(isLoading = false, errorMessage = err.message) }
            }
        }
    }

    /** Shows an error from the Google sign-in flow in the screen's error banner. */
    fun onGoogleError(message: String) {
        _state.update { it.copy(isLoading = false, errorMessage = message) }
    }

    fun onGoogleStarted() {
        _state.update { it.copy(isLoading = true, errorMessage = null) }
    }

    fun onEmailChange(value: String) = _state.update { it.copy(email = value, errorMessage = null) }
    fun onPasswordChange(value: String) = _state.update { it.copy(password = value, errorMessage = null) }
    /**
     * When no two-factor step is active, the state comes back unchanged and the typed text is
     * dropped. For example, "12a3-4567" becomes "123456".
     */
    fun onCodeChange(value: String) = _state.update { s ->
        val tf = s.twoFactor ?: return@update s
        // Keep digits only, at most six of them.
        s.copy(errorMessage = null, twoFactor = tf.copy(code = value.filter(Char::isDigit).take(6)))
    }

    fun cancelTwoFactor() = _state.update { it.copy(isLoading = false, errorMessage = null, twoFactor = null) }

    fun login() {
        // This snapshot fixes the credentials that are sent, so edits made while the request runs
        // do not change them.
        val s = _state.value
        if (s.email.isBlank() || s.password.isBlank()) {
            _state.update { it.copy(errorMessage = "Email v\u0259 parolu daxil et.") }
            return
        }
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            val result = auth.login(s.email, s.password)
            // A non-null challenge means a second factor is needed; null means the login finished
            // without one.
            result.onSuccess { challenge ->
                if (challenge != null) {
                    _state.update {
                        it.copy(
                            isLoading = false,
                            twoFactor = TwoFactorState(challenge.verifyId, challenge.email),
                        )
                    }
                } else {
                    _state.update { it.copy(isLoading = false) }
                }
            }.onFailure { err ->
                _state.update { it.copy(isLoading = false, errorMessage = err.message) }
            }
        }
    }

    fun verifyCode() {
        val tf = _state.value.twoFactor ?: return
        // Only the length is checked here, since onCodeChange already keeps digits only.
        if (tf.code.length != 6) {
            _state.update { it.copy(errorMessage = "6 r\u0259q\u0259mli kodu daxil et.") }
            return
        }
        _state.update { it.copy(isLoading = true, errorMessage = null) }
        viewModelScope.launch {
            auth.verifyTwoFactor(tf.verifyId, tf.code).onSuccess {
                // Clearing twoFactor ends the verification step, so a later verifyCode call
                // returns at once.
                _state.update { it.copy(isLoading = false, twoFactor = null) }
            }.onFailure { err ->
                _state.update { it.copy(isLoading = false, errorMessage = err.message) }
            }
        }
    }
}
