package az.epin.watch.mobile.ui.profiles

import androidx.lifecycle.ViewModel
import az.epin.watch.core.data.common.ProfileManager
import kotlinx.coroutines.flow.StateFlow

/** Exposes the active profile id and clears the selection to switch profiles. */
class ProfileGateViewModel(private val active: ProfileManager) : ViewModel() {
    val activeId: StateFlow<Long?> = active.activeId
    /**
     * Selecting null clears the active profile, and that is how a profile switch starts.
     */
    fun switchProfile() = active.select(null)
}
