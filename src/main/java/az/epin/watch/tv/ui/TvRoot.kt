package az.epin.watch.tv.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import az.epin.watch.tv.navigation.TvNavHost
import az.epin.watch.tv.ui.auth.TvPairingScreen
import az.epin.watch.tv.ui.profiles.ProfileGateViewModel
import az.epin.watch.tv.ui.profiles.ProfilesScreen

/**
 * The TV auth + profile-gated root:
 *
 *  1. Not logged in → [TvPairingScreen].
 *  2. Logged in, no profile active → [ProfilesScreen].
 *  3. Profile active → [TvNavHost].
 */
@Composable
fun TvRoot() {
    val authModel: AuthGateViewModel = hiltViewModel()
    val isLoggedIn by authModel.isLoggedIn.collectAsStateWithLifecycle()
    // Each sign-in gets a picker of its own, so the next account lists its own profiles.
    var signIn by rememberSaveable { mutableIntStateOf(0) }
    LaunchedEffect(isLoggedIn) { if (!isLoggedIn) signIn++ }

    if (!isLoggedIn) {
        TvPairingScreen()
        return
    }

    // This view model is created only once logged in, because the early return above stops
    // composition before this line while logged out.
    val profileModel: ProfileGateViewModel = hiltViewModel()
    val activeId by profileModel.activeId.collectAsStateWithLifecycle()

    // A null id means no profile is chosen yet, so the profile picker is shown instead of the app.
    if (activeId == null) {
        ProfilesScreen(hiltViewModel(key = "profiles-$signIn"))
    } else {
        TvNavHost(onSwitchProfile = profileModel::switchProfile)
    }
}
