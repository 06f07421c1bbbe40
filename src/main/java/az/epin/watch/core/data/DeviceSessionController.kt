package az.epin.watch.core.data

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import az.epin.watch.core.network.api.MediaSessionApi
import az.epin.watch.core.network.api.SessionEndBody
import az.epin.watch.core.network.api.SessionHeartbeatBody
import az.epin.watch.core.network.api.SessionResponseDto
import az.epin.watch.core.network.api.SessionStartBody
import az.epin.watch.core.network.prefs.PlayerPreferences
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * Singleton that tracks the playback session of this device on the backend.
 *
 * Calls /start once when playback of a slug begins, then sends a /heartbeat every
 * 30 seconds. A rejected heartbeat that signals an invalidated session clears the
 * active session and publishes a message through [invalidated]. /end is sent when
 * playback stops.
 */
@Singleton
class DeviceSessionController @Inject constructor(
    @ApplicationContext context: Context,
    private val api: MediaSessionApi,
    private val prefs: PlayerPreferences,
    private val json: Json,
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs in this scope. The main
     * dispatcher gives the heartbeat the clock of the player screen's own timers (progress save,
     * position poll); Retrofit's suspend calls do not block it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var heartbeatJob: Job? = null
    private var activeSlug: String = ""
    private var activeTitle: String = ""
    private val deviceName = run {
        // Blank manufacturer and model fall back to "Cihaz"; the result reads "brand model ·
        // Android TV" or "· Android".
        val brand = "${Build.MANUFACTURER} ${Build.MODEL}".trim()
            .ifBlank { "Cihaz" }
        // A missing UiModeManager yields null, which is labelled "Android".
        val mode = (context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager)
            ?.currentModeType
        val kind = if (mode == Configuration.UI_MODE_TYPE_TELEVISION) {
            "Android TV"
        } else {
            "Android"
        }
        "$brand · $kind"
    }

    /**
     * Backend rejected the session (for example another device took over playback).
     * Holds the message to show the user that watching was stopped here.
     */
    private val _invalidated = MutableStateFlow<String?>(null)
    val invalidated: StateFlow<String?> = _invalidated.asStateFlow()

    private val invalidatedCodes = setOf(
        "session_invalidated",
        "session_not_found",
        "session_expired",
        "device_evicted",
        "device_limit_exceeded",
    )

    private val invalidatedStatuses = setOf(401, 403, 404, 409)

    /**
     * Starts a session for [slug]. Returns [SessionStart.Blocked] only when the backend
     * reports a device limit or missing subscription; every other outcome is [SessionStart.Ok].
     */
    suspend fun start(slug: String, title: String): SessionStart {
        if (slug.isBlank()) return SessionStart.Ok
        // Clear any earlier invalidation so a new start isn't reported as stopped.
        _invalidated.value = null
        // Same slug already active: only refresh the title.
        if (activeSlug == slug) { updateTitle(title); return SessionStart.Ok }
        val res = runCatching {
            api.start(SessionStartBody(prefs.deviceToken(), deviceName, slug, title))
        }.getOrNull()
            // Network failure: keep playing and start the heartbeat anyway.
            ?: run { activeSlug = slug; activeTitle = title; startHeartbeat(); return SessionStart.Ok }
        if (res.isSuccessful) { activeSlug = slug; activeTitle = title; startHeartbeat(); return SessionStart.Ok }
        val body = runCatching {
            res.errorBody()?.string()?.let { json.decodeFromString<SessionResponseDto>(it) }
        }.getOrNull()
        // A failed start with an unknown or undecodable error returns Ok but leaves activeSlug
        // unset, so no heartbeat runs and end() sends nothing.
        return when (body?.error) {
            "device_limit_exceeded" -> SessionStart.Blocked(SessionStart.Reason.DEVICE_LIMIT, body.message)
            "no_subscription" -> SessionStart.Blocked(SessionStart.Reason.NO_SUBSCRIPTION, body.message)
            // Any other error does not block playback.
            else -> SessionStart.Ok
        }
    }

    private fun startHeartbeat() {
        // Cancel the previous loop so at most one heartbeat job runs.
        heartbeatJob?.cancel()
        heartbeatJob = scope.launch {
            // Heartbeat every 30 seconds until the session is invalidated or cancelled.
            while (isActive) {
                // The delay comes first, so the first heartbeat goes out 30 seconds after start,
                // not immediately.
                delay(30_000)
                val res = runCatching {
                    api.heartbeat(SessionHeartbeatBody(prefs.deviceToken(), activeTitle))
                }.getOrNull() ?: continue
                if (!res.isSuccessful) {
                    val body = runCatching {
                        res.errorBody()?.string()
                            ?.let { json.decodeFromString<SessionResponseDto>(it) }
                    }.getOrNull()
                    val code = body?.error
                    // Known statuses invalidate even when the error body can't be decoded; for
                    // other statuses only a listed error code does. Any other failure keeps the
                    // loop running.
                    val invalid = res.code() in invalidatedStatuses ||
                        (code != null && code in invalidatedCodes)
                    if (invalid) {
                        activeSlug = ""
                        activeTitle = ""
                        _invalidated.value = body?.message
                            ?: "Sessiyan başqa bir cihazda davam etdirildiyi üçün burada izləmə dayandırıldı."
                        break
                    }
                }
            }
        }
    }

    fun updateTitle(title: String) {
        // Blank or unchanged titles send no heartbeat.
        if (title.isBlank() || title == activeTitle) return
        activeTitle = title
        // Fire-and-forget heartbeat carrying the new title; failures are ignored.
        scope.launch {
            runCatching {
                api.heartbeat(SessionHeartbeatBody(prefs.deviceToken(), title))
            }
        }
    }

    fun end() {
        heartbeatJob?.cancel()
        heartbeatJob = null
        // The heartbeat is cancelled even with no active slug, e.g. after invalidation; /end is
        // sent only for an active slug.
        if (activeSlug.isBlank()) return
        activeSlug = ""
        activeTitle = ""
        // Fire-and-forget; failures are ignored.
        scope.launch {
            runCatching {
                api.end(SessionEndBody(prefs.deviceToken()))
            }
        }
    }
}
