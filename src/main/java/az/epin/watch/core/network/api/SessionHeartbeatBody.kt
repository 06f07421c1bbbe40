/*
 * Serializable body: the device token is written as device_token, and title keeps its property
 * name.
 */
package az.epin.watch.core.network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionHeartbeatBody(
    @SerialName("device_token") val deviceToken: String,
    val title: String,
)
