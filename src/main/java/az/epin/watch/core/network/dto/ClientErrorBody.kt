package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Client diagnostics body. Device fields have no default, so every report carries them; the error
 * and media context are optional.
 */
@Serializable
data class ClientErrorBody(
    val platform: String,
    @SerialName("app_version") val appVersion: String,
    @SerialName("device_make") val deviceMake: String,
    @SerialName("device_model") val deviceModel: String,
    @SerialName("device_name") val deviceName: String,
    @SerialName("os_version") val osVersion: String,
    @SerialName("os_sdk") val osSdk: Int,
    @SerialName("error_code") val errorCode: String? = null,
    val message: String? = null,
    @SerialName("media_slug") val mediaSlug: String? = null,
    @SerialName("media_type") val mediaType: String? = null,
    @SerialName("media_id") val mediaId: Long? = null,
)
