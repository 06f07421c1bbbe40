/*
 * Builds ClientErrorReport objects that join caller-supplied error and media fields with device
 * and app metadata. The app version and platform are lazy, so they are computed on first use and
 * then reused by this singleton. Build fields are read on every call.
 */
package az.epin.watch.core.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import az.epin.watch.core.model.ClientErrorReport
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Telemetriya üçün cihaz/tətbiq metadatasını toplayan provider. Cihaz
 * sabitləri (model, OS) dəyişmir — bir dəfə oxunaq memoize; platform da
 * `PackageManager.FEATURE_LEANBACK` ilə bir dəfəlik təyin.
 */
@Singleton
class DeviceInfoProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * If the package lookup throws or versionName is null, the result is "?", so a report can
     * still be built.
     */
    private val appVersion: String by lazy {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "?"
        } catch (_: Throwable) {
            "?"
        }
    }

    /**
     * Devices reporting the leanback feature are labelled tv; every other device is labelled
     * mobile.
     */
    private val platform: String by lazy {
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            "tv"
        } else {
            "mobile"
        }
    }

    /**
     * The five parameters pass through unchanged and may be null, while null Build strings become
     * empty strings.
     */
    fun buildReport(
        errorCode: String?,
        message: String?,
        mediaSlug: String?,
        mediaType: String?,
        mediaId: Long?,
    ): ClientErrorReport = ClientErrorReport(
        platform = platform,
        appVersion = appVersion,
        deviceManufacturer = Build.MANUFACTURER.orEmpty(),
        deviceModel = Build.MODEL.orEmpty(),
        deviceName = Build.DEVICE.orEmpty(),
        osVersion = Build.VERSION.RELEASE.orEmpty(),
        sdkInt = Build.VERSION.SDK_INT,
        errorCode = errorCode,
        message = message,
        mediaSlug = mediaSlug,
        mediaType = mediaType,
        mediaId = mediaId,
    )
}
