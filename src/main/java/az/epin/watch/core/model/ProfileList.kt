package az.epin.watch.core.model

/** Profiles plus the maximum profile count. */
data class ProfileList(
    val profiles: List<WatchProfile>,
    val maxProfiles: Int,
    val canKids: Boolean = false,
)
