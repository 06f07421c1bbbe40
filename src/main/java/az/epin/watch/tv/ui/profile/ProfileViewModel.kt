/*
 * Loads the signed-in user, their subscription and up to two personal content rows for the TV
 * profile screen, and signs the user out. load posts a loading state at once, then calls the
 * repositories one after another inside viewModelScope. It replaces the state in one step when
 * they finish. A call that returns anything but Success leaves its field null or its row out, so
 * no error state reaches the screen.
 */
package az.epin.watch.tv.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import az.epin.watch.core.data.AccessRepository
import az.epin.watch.core.data.AuthRepository
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.ContentRow
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.SubscriptionStatus
import az.epin.watch.core.model.User
import az.epin.watch.core.network.auth.ActiveProfileProvider

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val repository: MediaRepository,
    private val access: AccessRepository,
    private val auth: AuthRepository,
    private val active: ActiveProfileProvider,
) : ViewModel() {

    private val _state = MutableStateFlow(ProfileUiState(loading = true))
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    init { load() }

    fun load() {
        // Starting from a fresh state drops the previous user and rows, so a reload shows loading
        // rather than stale data.
        _state.value = ProfileUiState(loading = true)
        viewModelScope.launch {
            val user = (access.me() as? DataResult.Success)?.data
            val status = (access.subscriptionStatus() as? DataResult.Success)?.data
            // Rows keep a fixed order, continue-watching before the watchlist; a null or empty
            // list drops its row, so rows holds zero to two entries.
            val rows = buildList {
                val cont = (repository.continueWatching() as? DataResult.Success)?.data
                if (!cont.isNullOrEmpty()) add(ContentRow("continue", "İzləməyə davam et", cont))
                val watch = (repository.watchlist() as? DataResult.Success)?.data
                if (!watch.isNullOrEmpty()) add(ContentRow("watchlist", "Siyahım", watch))
            }
            // One assignment after all four calls means observers never see a half-filled profile.
            _state.value = ProfileUiState(loading = false, user = user, subscription = status, rows = rows)
        }
    }

    fun logout() {
        viewModelScope.launch {
            // A failed remote logout is ignored; the local session is always cleared, its profile
            // too, so the next sign-in starts at the picker.
            runCatching { access.logoutRemote() }
            auth.logout()
            active.clear()
        }
    }
}
