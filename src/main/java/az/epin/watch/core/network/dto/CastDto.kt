package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A cast credit; like PersonDto, photoUrl reads "profile_path". Absent keys decode to defaults.
 */
@Serializable
data class CastDto(
    val id: Long = 0,
    val name: String = "",
    val character: String? = null,
    @SerialName("profile_path") val photoUrl: String? = null,
)
