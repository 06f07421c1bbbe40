package az.epin.watch.tv.ui.player

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import az.epin.watch.testing.StubServer
import az.epin.watch.tv.MainActivity
import az.epin.watch.tv.TV
import az.epin.watch.tv.failPlayback
import az.epin.watch.tv.pairingCode
import az.epin.watch.tv.pass
import az.epin.watch.tv.player
import az.epin.watch.tv.press
import az.epin.watch.tv.settle
import az.epin.watch.tv.shown
import az.epin.watch.tv.signIn
import az.epin.watch.tv.television
import az.epin.watch.tv.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The player as a person reaches it from a detail screen, against the stub. Under Robolectric the
 * stream prepares from its playlists and plays on the player's own clock (no decoder is enabled);
 * a decoder failure is the host's part (failPlayback).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class PlayerScreenTest {
    private val stub = StubServer("--max-devices", "1")
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    @Test
    fun movieStartsAfterIntroSavesProgressResumesAndRemembersSubtitles() {
        compose.television()
        compose.signIn(stub)
        openMovie()
        // The fresh start waited for the intro, whose placeholder clip fails at once and ends it.
        until { ShadowLog.getLogsForTag("ExoPlayerImplInternal").any { it.msg.startsWith("Playback error") } }
        until { compose.shown().firstOrNull() == "Dağların Səsi" && requests("/hls/daglarin-sesi/index.m3u8").size == 1 }
        assertEquals(0, requests("session/heartbeat").size)
        compose.pass(30_000)
        until { requests("session/heartbeat").size == 1 && requests("POST /api/media/progress").size == 1 }
        assertEquals(1, requests("session/start").size)
        assertTrue(stub.call("GET", "media/continue-watching", token = token(), headers = profile()).second.contains("daglarin-sesi"))

        compose.press("DPAD_CENTER")
        until { compose.shown().any { it.startsWith("⏸") } }
        val paused = position()
        assertTrue(paused >= 30)
        compose.press("DPAD_RIGHT")
        until { position() == paused + 10 }
        compose.press("DPAD_CENTER")
        until { compose.shown().any { it.startsWith("▶") } }

        // The menu lists the stream's subtitles; the remote moves through it (Up goes back a row,
        // it does not close the menu) and OK chooses.
        menu()
        assertTrue(compose.shown().containsAll(listOf("Altyazı", "Söndür", "Azərbaycanca", "English")))
        repeat(3) { if ("English" !in focused()) { compose.press("DPAD_DOWN"); compose.settle() } }
        compose.press("DPAD_UP")
        compose.settle()
        assertEquals("Azərbaycanca", focused().first())
        compose.press("DPAD_DOWN")
        compose.press("DPAD_CENTER")
        until { ticked("English") }
        // The chosen row keeps the focus, and with it the highlight.
        assertEquals(listOf("English", "✓"), focused())
        leave()
        until { requests("session/end").size == 1 }

        // Saved progress: the title resumes there at once; the subtitle choice is applied again.
        click("İzlə")
        until { position() >= 30 && compose.shown().any { it.startsWith("▶") } }
        menu()
        until { ticked("English") }
        click("Söndür")
        leave()
        click("İzlə")
        menu()
        until { ticked("Söndür") && !ticked("English") }
        assertEquals(3, requests("session/start").size)

        // Near the end a movie offers titles like it (the detail's similar list). Back closes the
        // menu first (the first press may only take focus out of it).
        repeat(3) { if ("Altyazı" in compose.shown()) { compose.press("BACK"); compose.settle() } }
        repeat(668) { compose.press("DPAD_RIGHT") }
        until { compose.shown().containsAll(listOf("Bəyənə bilərsiniz", "Xəzər Sahilində")) }
    }

    @Test
    fun episodeOffersTheNextOneFromZeroAndAPlaybackErrorIsReportedOnce() {
        compose.television()
        compose.signIn(stub)
        click("Seriallar")
        click("Kənd Həyatı")
        click("Köç")
        assertEquals("S1E1 · Köç", compose.shown().first())
        repeat(154) { compose.press("DPAD_RIGHT") }
        until { compose.shown().containsAll(listOf("Növbəti bölüm", "S1E2 · Toyuqlar")) }
        // A playback error is shown (above the title) until the next episode's stream replaces it.
        compose.failPlayback()
        until { compose.shown().first().startsWith("MediaCodecVideoRenderer error") }
        // OK on the overlay's button plays the next episode; the next OK reaches the player again.
        compose.press("DPAD_CENTER")
        until { compose.shown().firstOrNull() == "S1E2 · Toyuqlar" && compose.shown().any { it.startsWith("▶") } }
        compose.press("DPAD_CENTER")
        until { compose.shown().any { it.startsWith("⏸") } }
        // The new stream started from its own position, so no offer of the episode after it took
        // that OK.
        assertEquals("S1E2 · Toyuqlar", compose.shown().first())
        until { position() <= 2 }
        assertEquals(1, requests("/hls/kend-heyati/s1e2/index.m3u8").size)
        // The session's title follows the episode.
        until { stub.call("GET", "_admin/state").second.contains("S1E2 · Toyuqlar") }

        // The same error on the new stream is reported again, once.
        compose.failPlayback()
        until { stub.log.count { it.startsWith("client-log ") } == 2 }
        compose.failPlayback()
        compose.pass(1_000)
        Thread.sleep(300)
        val reports = stub.log.filter { it.startsWith("client-log ") }
        assertEquals(2, reports.size)
        assertTrue(reports.first().contains("\"media_id\": 2031"))
        listOf("\"platform\": \"tv\"", "\"app_version\": \"1.0\"", "\"device_model\": \"robolectric\"",
            "\"os_sdk\": 35", "\"error_code\": \"ERROR_CODE_DECODING_FAILED\"", "\"media_id\": 2032").forEach {
            assertTrue(it, reports.last().contains(it))
        }
    }

    @Test
    fun gatesForCountryDeviceLimitAndASessionTakenOver() {
        compose.television()
        compose.signIn(stub)
        stub.call("POST", "_admin/geo", """{"country":"TR","allowed_countries":["AZ"]}""")
        openMovie()
        until { compose.shown() == listOf("Bölgənizdə əlçatan deyil", "StreamBox bu ölkədə hələ təqdim olunmur. (TR)") }
        compose.press("BACK")
        compose.settle()
        stub.call("POST", "_admin/geo", """{"country":"AZ"}""")

        val phone = """{"device_token":"telefon","device_name":"Telefon","movie_slug":"son-qatar","title":"Son Qatar""""
        stub.call("POST", "media/session/start", "$phone}", token())
        click("İzlə")
        until { compose.shown().firstOrNull() == "Cihaz limiti aşıldı" }
        assertTrue(compose.shown()[1].startsWith("Eyni anda ən çox 1 cihazda izləmək olar. İndi izlənilir: Telefon"))
        compose.press("BACK")
        compose.settle()
        stub.call("POST", "media/session/end", """{"device_token":"telefon"}""", token())

        // Another device takes over: the next heartbeat is refused, playback pauses, the gate says why.
        click("İzlə")
        until { compose.player()?.playWhenReady == true }
        val player = compose.player()!!
        stub.call("POST", "media/session/start", """$phone,"force":true}""", token())
        compose.pass(30_000)
        until { compose.shown().firstOrNull() == "İzləmə dayandırıldı" }
        assertTrue(compose.shown()[1].startsWith("Sessiyan başqa bir cihazda davam etdirildiyi üçün"))
        assertFalse(player.playWhenReady)
        assertTrue(requests("session/heartbeat").single().contains("-> 409"))
    }

    @Test
    fun inactiveSubscriptionShowsTheSubscriptionGate() {
        compose.television()
        compose.settle()
        stub.approve(compose.pairingCode(), "kohne@epin.test")
        compose.pass(3_000)
        compose.settle()
        click("İzlə")
        click("İzlə: S1E1")
        until { compose.shown().firstOrNull() == "Abunəlik tələb olunur" }
        assertEquals(0, requests("session/start").size)
    }

    private fun openMovie() {
        click("İzlə")
        click("İzlə")
    }

    private fun click(text: String) {
        repeat(20) { if (compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty()) compose.pass(250) }
        compose.onAllNodes(hasText(text, substring = true)).onFirst().performClick()
        compose.pass(500)
        compose.settle()
    }

    /** Backs out of the player to the detail screen (the first Back may only leave a menu). */
    private fun leave() {
        repeat(4) { if (compose.player() != null) { compose.press("BACK"); compose.pass(700); compose.settle() } }
    }

    /** Lets the device's time pass until [done] holds (answers and the player's work run on threads). */
    private fun until(done: () -> Boolean) {
        repeat(40) { if (done()) return; compose.pass(250); Thread.sleep(25) }
        assertTrue(done())
    }

    private fun focused() = compose.texts().filter { it.startsWith(">") }.map { it.drop(2) }

    /** The position the control bar shows, in seconds (-1 without a bar); a key brings the bar up. */
    private fun position(): Int {
        compose.press("DPAD_DOWN")
        compose.settle()
        val time = compose.shown().firstOrNull { Regex("[\\d:]+ / [\\d:]+").matches(it) } ?: return -1
        return time.substringBefore(" /").split(":").fold(0) { acc, part -> acc * 60 + part.toInt() }
    }

    /** Opens the audio/subtitle menu (Up does so once the stream's tracks are known). */
    private fun menu() = until { if ("Altyazı" !in compose.shown()) compose.press("DPAD_UP"); "Altyazı" in compose.shown() }

    private fun ticked(label: String) = compose.shown().let { it.getOrNull(it.indexOf(label) + 1) == "✓" }

    private fun requests(part: String) = stub.log.filter { part in it && " -> " in it }

    private fun token() =
        Regex("\"data\": \"([^\"]+)\"").find(stub.call("POST", "login", """{"email":"demo@epin.test","password":"demo1234"}""").second)!!.groupValues[1]

    /** The X-Profile-Id of the profile the TV picked (Uşaqlar). */
    private fun profile() = mapOf("X-Profile-Id" to Regex("\"id\": (\\d+), \"name\": \"Uşaqlar\"")
        .find(stub.call("GET", "media/profiles", token = token()).second)!!.groupValues[1])
}
