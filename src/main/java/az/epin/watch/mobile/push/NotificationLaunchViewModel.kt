package az.epin.watch.mobile.push

import androidx.lifecycle.ViewModel
import push.NotificationLaunch

/**
 * Exposes the launch request of a tapped notification as [pending];
 * [consume] clears it once it has been handled.
 */
class NotificationLaunchViewModel(
    private val launch: NotificationLaunch,
) : ViewModel() {

    val pending = launch.pending

    fun consume() {
        // Both this and pending use the shared launch state, so clearing it stops the same tap
        // being handled twice.
        launch.mutablePending.value = null
    }
}
