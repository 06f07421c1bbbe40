/*
 * Exposes whether the user is logged in, derived from the auth repository's token stream.
 */
package az.epin.watch.tv.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class AuthGateViewModel @Inject constructor(auth: AuthRepository) : ViewModel() {
    /**
     * A non-blank token counts as logged in. auth.isLoggedIn gives the value before the first
     * emission, and collection stops 5 seconds after the last subscriber leaves.
     */
    val isLoggedIn: StateFlow<Boolean> =
        auth.token.map { !it.isNullOrBlank() }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), auth.isLoggedIn)
}
