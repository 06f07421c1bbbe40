package az.epin.watch.mobile.ui.player

import androidx.lifecycle.SavedStateHandle
import az.epin.watch.core.data.common.AccessManager
import az.epin.watch.core.data.common.AuthManager
import az.epin.watch.core.data.common.ContentRepository
import az.epin.watch.core.data.common.DeviceInfo
import az.epin.watch.core.data.common.PlayerPreferences
import az.epin.watch.core.data.common.ProgressTracker
import az.epin.watch.core.data.common.SessionManager
import az.epin.watch.core.data.player.BasePlayerViewModel
import az.epin.watch.core.data.player.PlayerFactory

/**
 * Mobile player view model. All playback logic lives in [BasePlayerViewModel].
 */
class PlayerViewModel(
    factory: PlayerFactory,
    repository: ContentRepository,
    access: AccessManager,
    prefs: PlayerPreferences,
    session: SessionManager,
    deviceInfo: DeviceInfo,
    progress: ProgressTracker,
    auth: AuthManager,
    savedState: SavedStateHandle,
) : BasePlayerViewModel(factory, repository, access, prefs, session, deviceInfo, progress, auth, savedState)
