/*
 * Maps the unlock_token and expires_in JSON keys, using the defaults below when either key is
 * absent.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileUnlockDto(
    @SerialName("unlock_token")
    val unlockToken: String = "",
    @SerialName("expires_in")
    val expiresIn: Long = 0L,
)
