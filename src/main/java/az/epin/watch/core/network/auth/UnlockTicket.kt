/*
 * Holds a token and its expiry in seconds from expires_at; decoding needs both fields.
 */
package az.epin.watch.core.network.auth

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UnlockTicket(
    val token: String,
    @SerialName("expires_at") val expiresAtSec: Long,
)
