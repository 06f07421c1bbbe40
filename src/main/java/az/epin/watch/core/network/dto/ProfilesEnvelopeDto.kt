/*
 * Models a serialized profile-list response plus account limits, mapping snake_case JSON keys to
 * Kotlin properties.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to the defaults: an empty list, a limit of one and kids off.
 */
@Serializable
data class ProfilesEnvelopeDto(
    val profiles: List<ProfileDto> = emptyList(),

    @SerialName("max_profiles")
    val maxProfiles: Int = 1,                           // default if missing

    @SerialName("can_kids")
    val canKids: Boolean = false
)
