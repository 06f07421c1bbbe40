/*
 * Carries a session id and token from the session_id and session_token JSON keys; missing keys
 * decode as null.
 */
package az.epin.watch.core.network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionDataDto(
    @SerialName("session_id") val sessionId: Long? = null,
    @SerialName("session_token") val sessionToken: String? = null,
)
