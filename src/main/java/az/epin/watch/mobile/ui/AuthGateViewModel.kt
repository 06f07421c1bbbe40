package az.epin.watch.mobile.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import auth.Auth
import auth.AuthImpl
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Splash gate: tells whether a session token is stored, so the start
 * destination can be picked.
 */
class AuthGateViewModel(
    auth: Auth,
) : ViewModel() {

    /**
     * Seeded with the current token read, then updated on every token
     * change, so the gate follows login and logout without a trigger
     * from the caller.
     */
    val isLoggedIn: StateFlow<Boolean>

    init {
        // Requires an AuthImpl; any other Auth throws ClassCastException here.
        val tokens = (auth as AuthImpl).tokens
        // WhileSubscribed(5_000) keeps the token flow running 5 seconds after the last collector
        // leaves, e.g. across a configuration change.
        isLoggedIn = tokens.observe()
            .map { it != null }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = tokens.read() != null,
            )
    }
}
