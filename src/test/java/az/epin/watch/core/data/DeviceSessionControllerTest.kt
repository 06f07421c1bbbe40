/*
 * Drives DeviceSessionController against FakeSessions, an in-memory MediaSessionApi whose start
 * and heartbeat answers each test swaps and which records every start body, heartbeat title and
 * end call. Time passes only through Robolectric's paused main looper. idle() runs what is already
 * due, and each thirtySeconds() call lets one more scheduled heartbeat go out. The assertions read
 * the fake's records and the controller's invalidated flow after those steps.
 */
package az.epin.watch.core.data

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import az.epin.watch.core.network.ApiResponse
import az.epin.watch.core.network.api.MediaSessionApi
import az.epin.watch.core.network.api.SessionEndBody
import az.epin.watch.core.network.api.SessionHeartbeatBody
import az.epin.watch.core.network.api.SessionResponseDto
import az.epin.watch.core.network.api.SessionStartBody
import az.epin.watch.core.network.di.NetworkModule
import az.epin.watch.core.network.prefs.PlayerPreferences
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

/** The session rules: which refusals block a start, which end a session, what goes out when. */
@RunWith(RobolectricTestRunner::class)
class DeviceSessionControllerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val api = FakeSessions()
    /**
     * A real PlayerPreferences and the app's own Json, so refusal bodies are parsed exactly as in
     * the app.
     */
    private val sessions = DeviceSessionController(context, api, PlayerPreferences(context), NetworkModule.provideJson())

    @Test
    fun `only a device limit or a missing subscription blocks a start`() = runBlocking {
        // The 409 device_limit_exceeded refusal maps to DEVICE_LIMIT and carries the body's
        // message; below, a 403 no_subscription body without a message gives a null message.
        api.startAnswer = { refusal(409, """{"error":"device_limit_exceeded","message":"Limit"}""") }
        assertEquals(SessionStart.Blocked(SessionStart.Reason.DEVICE_LIMIT, "Limit"), sessions.start("a", "A"))
        api.startAnswer = { refusal(403, """{"error":"no_subscription"}""") }
        assertEquals(SessionStart.Blocked(SessionStart.Reason.NO_SUBSCRIPTION, null), sessions.start("a", "A"))
        // Any other refusal plays without a session: no heartbeat, nothing to end.
        api.startAnswer = { refusal(404, """{"error":"media_not_found"}""") }
        assertEquals(SessionStart.Ok, sessions.start("a", "A"))
        thirtySeconds()
        sessions.end()
        assertEquals(listOf<String>(), api.beats)
        assertEquals(0, api.ends)
        // No answer at all: play on and keep the session alive.
        api.startAnswer = { throw IOException("offline") }
        assertEquals(SessionStart.Ok, sessions.start("a", "A"))
        thirtySeconds()
        // Only "A" is recorded: the 404 start before it scheduled no heartbeat, while this failed
        // start did.
        assertEquals(listOf("A"), api.beats)
    }

    @Test
    fun `a heartbeat refused by status or by code ends the session, other failures do not`() = runBlocking {
        sessions.start("a", "A")
        // A 500 whose error code is not one that ends a session leaves invalidated null and the
        // heartbeats running.
        api.beatAnswer = { refusal(500, """{"error":"server_error"}""") }
        thirtySeconds()
        assertNull(sessions.invalidated.value)
        // Same status 500, but the device_evicted code ends the session and its message becomes
        // invalidated's value.
        api.beatAnswer = { refusal(500, """{"error":"device_evicted","message":"Başqa cihazda"}""") }
        thirtySeconds()
        assertEquals("Başqa cihazda", sessions.invalidated.value)
        // After the eviction no heartbeat follows and end() sends nothing. Beats stays at 2: the
        // server_error one and the device_evicted one.
        thirtySeconds()
        sessions.end()
        assertEquals(2, api.beats.size)
        assertEquals(0, api.ends)

        // A new start clears the message; a listed status ends it even with an unreadable body.
        sessions.start("b", "B")
        assertNull(sessions.invalidated.value)
        // The HTML body cannot be parsed, so the value is the controller's own fixed text, not
        // anything from the body.
        api.beatAnswer = { refusal(404, "<html>") }
        thirtySeconds()
        assertEquals("Sessiyan başqa bir cihazda davam etdirildiyi üçün burada izləmə dayandırıldı.", sessions.invalidated.value)
    }

    @Test
    fun `a title is started once, a new title goes out at once and end is sent once`() = runBlocking {
        // Same media "a" under two titles: only one start request goes out, and the newer title is
        // sent as a heartbeat on idle() without waiting thirty seconds.
        sessions.start("a", "S1E1")
        sessions.start("a", "S1E2")
        idle()
        assertEquals(1, api.starts.size)
        assertEquals(listOf("S1E2"), api.beats)
        thirtySeconds()
        assertEquals(listOf("S1E2", "S1E2"), api.beats)
        // The second end() sends nothing, and after an end no more heartbeats follow, so beats
        // stays at 2.
        sessions.end()
        sessions.end()
        idle()
        assertEquals(1, api.ends)
        thirtySeconds()
        assertEquals(2, api.beats.size)
    }

    /**
     * A non-2xx Retrofit response whose JSON body the controller reads for the error code and
     * message.
     */
    private fun refusal(status: Int, body: String) =
        Response.error<SessionResponseDto>(status, body.toResponseBody("application/json".toMediaType()))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The heartbeat-sized step the tests use to let one more heartbeat fall due.
     */
    private fun thirtySeconds() = shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS)

    private class FakeSessions : MediaSessionApi {
        var startAnswer: () -> Response<SessionResponseDto> = { Response.success(SessionResponseDto()) }
        var beatAnswer: () -> Response<SessionResponseDto> = { Response.success(SessionResponseDto()) }
        val starts = mutableListOf<SessionStartBody>()
        val beats = mutableListOf<String>()
        var ends = 0

        // The body is recorded only after the answer returns, so a start whose answer throws (the
        // IOException case) leaves starts unchanged.
        override suspend fun start(body: SessionStartBody) = startAnswer().also { starts += body }
        override suspend fun heartbeat(body: SessionHeartbeatBody) = beatAnswer().also { beats += body.title }
        override suspend fun end(body: SessionEndBody): ApiResponse<Unit> = ApiResponse<Unit>(success = true).also { ends++ }
    }
}
