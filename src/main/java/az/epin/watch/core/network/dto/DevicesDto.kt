/*
 * Decodes sessions and devices_limit; absent keys default to an empty list and zero.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DevicesDto(
    val sessions: List<ActiveSessionDto> = emptyList(),
    @SerialName("devices_limit") val devicesLimit: Int = 0,
)
