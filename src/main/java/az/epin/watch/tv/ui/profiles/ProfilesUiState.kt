/*
 * Models the profile screen's load as Loading, an Error with a message, or Ready with the profiles
 * and the allowed maximum.
 */
package az.epin.watch.tv.ui.profiles

import az.epin.watch.core.model.WatchProfile

/** Profil seçim ekranının yükleme durumları. */
sealed interface ProfilesUiState {
    data object Loading : ProfilesUiState
    data class Error(val message: String) : ProfilesUiState
    data class Ready(val profiles: List<WatchProfile>, val maxProfiles: Int) : ProfilesUiState
}
