package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A crew credit; a missing job decodes as an empty string, since the domain model needs one.
 */
@Serializable
data class CrewDto(
    val id: Long = 0,
    val name: String = "",
    val job: String = "",
    @SerialName("profile_path") val photoUrl: String? = null,
)
