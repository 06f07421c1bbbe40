/*
 * Serializable body holding a single device token, written to JSON under the key device_token.
 */
package az.epin.watch.core.network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionEndBody(
    @SerialName("device_token") val deviceToken: String,
)
