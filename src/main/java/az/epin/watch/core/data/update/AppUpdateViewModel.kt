/*
 * Drives an app update through UpdateState and a one-shot stream of intents for the screen to
 * start. Creation runs the manager's initial check, update() moves to Downloading and hands itself
 * to the manager's downloadAndPrepare, and install() turns readyFile into a package-installer
 * intent through FileProvider. When the app may not request installs, install() waits in
 * NeedsPermission and emits the manager's permission intent, and onResume() retries once that
 * permission is granted. later() stores a snooze in the manager's prefs and returns to Idle.
 */
package az.epin.watch.core.data.update

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import g3.AppUpdateInfo
import g3.AppUpdateManager
import g3.UpdateState

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import java.io.File

class AppUpdateViewModel(
    private val manager: AppUpdateManager
) : ViewModel() {

    private val _state = MutableStateFlow<UpdateState>(UpdateState.Idle)
    val state: StateFlow<UpdateState> = _state.asStateFlow()

    /**
     * With no replay and DROP_OLDEST, tryEmit never fails: a newer intent replaces one not yet
     * delivered, and intents emitted while nothing collects are lost.
     */
    private val _launch = MutableSharedFlow<Intent>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val launch: SharedFlow<Intent> = _launch.asSharedFlow()

    /** The downloaded package, set by the manager once downloadAndPrepare has it ready. */
    internal var readyFile: File? = null

    init {
        viewModelScope.launch { manager.performInitialCheck(this@AppUpdateViewModel) }
    }

    /**
     * Idle yields null and each other state yields the update it carries, so update() does nothing
     * in Idle.
     */
    private fun currentUpdate(): AppUpdateInfo? = when (val s = _state.value) {
        is UpdateState.Pending -> s.update
        is UpdateState.Downloading -> s.update
        is UpdateState.NeedsPermission -> s.update
        is UpdateState.Failed -> s.update
        UpdateState.Idle -> null
    }

    fun update() {
        val info = currentUpdate() ?: return
        // Stops a second tap from starting a parallel download while one is already running.
        if (_state.value is UpdateState.Downloading) return

        _state.value = UpdateState.Downloading(info, progress = null)
        viewModelScope.launch { manager.downloadAndPrepare(this@AppUpdateViewModel, info) }
    }

    fun install(info: AppUpdateInfo) {
        val file = readyFile
        // With no prepared file, the state falls back to Pending so that update() can fetch the
        // package again.
        if (file == null) {
            _state.value = UpdateState.Pending(info)
            return
        }
        // From Android O the user must allow this app to install packages; without that the flow
        // waits in NeedsPermission until onResume retries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !manager.context.packageManager.canRequestPackageInstalls()
        ) {
            _state.value = UpdateState.NeedsPermission(info)
            _launch.tryEmit(manager.permissionIntent())
            return
        }
        val pm = manager.context.packageManager
        // The authority must match a FileProvider declared under this name, or getUriForFile
        // throws IllegalArgumentException.
        val authority = "${manager.context.packageName}.updates"
        val uri = FileProvider.getUriForFile(manager.context, authority, file)

        val install = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)

        // If no activity resolves the install intent, the state becomes Failed and no intent is
        // emitted.
        if (pm.queryIntentActivities(install, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            _state.value = UpdateState.Failed(info, "Bu cihazda quraşdırma ekranı açılmadı.")
            return
        }
        _launch.tryEmit(install)
        _state.value = UpdateState.Idle
    }

    fun openPermission() {
        _launch.tryEmit(manager.permissionIntent())
    }

    fun onResume() {
        // Acts only in NeedsPermission, and the state stays there while the permission is still
        // missing.
        val s = _state.value as? UpdateState.NeedsPermission ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !manager.context.packageManager.canRequestPackageInstalls()
        ) return
        install(s.update)
    }

    /**
     * Records the offered versionCode and the current time as snoozed_code and snoozed_at; in Idle
     * only the state is reset.
     */
    fun later() {
        currentUpdate()?.let {
            manager.prefs.edit()
                .putLong("snoozed_code", it.versionCode)
                .putLong("snoozed_at", System.currentTimeMillis())
                .apply()
        }
        _state.value = UpdateState.Idle
    }
}
