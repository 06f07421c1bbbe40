package az.epin.watch.core.model

/**
 * Client-side error report with device details and optional media context.
 */
data class ClientErrorReport(
    val platform: String,
    val appVersion: String,
    val deviceManufacturer: String,
    val deviceModel: String,
    val deviceName: String,
    val osVersion: String,
    val sdkInt: Int,
    val errorCode: String? = null,
    val message: String? = null,
    val mediaSlug: String? = null,
    val mediaType: String? = null,
    val mediaId: Long? = null,
)
