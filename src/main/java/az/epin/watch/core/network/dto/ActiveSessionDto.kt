/*
 * Decoded JSON record of one active session; snake_case keys map through SerialName, and absent
 * fields fall back to the defaults.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ActiveSessionDto(
    val id: Long = 0,
    @SerialName("device_name") val deviceName: String = "",
    @SerialName("now_playing_title") val nowPlayingTitle: String? = null,
    @SerialName("last_heartbeat_at") val lastHeartbeatAt: String? = null
)
