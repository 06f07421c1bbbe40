/*
 * Serializable profile record whose absent JSON keys take defaults (id 0, empty name, both flags
 * false), with the keys has_pin and is_kids mapped to the camelCase fields hasPin and isKids.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileDto(
    val id: Long = 0,
    val name: String = "",
    val avatar: String? = null,
    @SerialName("has_pin") val hasPin: Boolean = false,
    @SerialName("is_kids") val isKids: Boolean = false,
)
