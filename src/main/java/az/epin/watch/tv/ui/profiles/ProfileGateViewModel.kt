package az.epin.watch.tv.ui.profiles

import androidx.lifecycle.ViewModel
import az.epin.watch.core.network.auth.ActiveProfileProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class ProfileGateViewModel @Inject constructor(
    private val active: ActiveProfileProvider,
) : ViewModel() {

    /** Etkin profilin id'si; null — henüz profil seçilmemiş. */
    val activeId: StateFlow<Long?> = active.activeId

    /** Etkin profil seçimini temizle. */
    fun switchProfile() = active.clear()
}
