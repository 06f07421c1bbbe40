/*
 * Request body where only token is required; platform and device_name default to null.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FcmTokenBody(
    val token: String,
    val platform: String? = null,
    @SerialName("device_name") val deviceName: String? = null,
)
