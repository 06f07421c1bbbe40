package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in user. Name parts are all optional; the display name falls back from full_name to
 * name + surname to username.
 */
@Serializable
data class UserDto(
    val id: Long = 0,
    @SerialName("full_name") val fullName: String? = null,
    val name: String? = null,
    val surname: String? = null,
    val username: String? = null,
    val email: String? = null,
    val avatar: String? = null,
)
