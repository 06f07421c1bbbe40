/*
 * Checks PlayerViewModel's rules against hand-built fakes instead of a server: a stream that
 * cannot be had gates to NoMedia, a movie with nothing similar falls back to trending titles
 * without itself, and saved progress decides between resuming and waiting for the intro. Each test
 * sets FakeMedia's fields first and then calls model(), which builds a fresh view model and drains
 * the main looper so the loads started in construction have answered before gate, suggestions or
 * the player are read. Any repository member a fake does not override throws through the unused()
 * proxy.
 */
package az.epin.watch.tv.ui.player

import android.content.Context
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import az.epin.watch.core.data.AccessRepository
import az.epin.watch.core.data.DeviceInfoProvider
import az.epin.watch.core.data.DeviceSessionController
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.ClientErrorReport
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.GeoStatus
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType
import az.epin.watch.core.model.MovieDetail
import az.epin.watch.core.model.SubscriptionStatus
import az.epin.watch.core.model.WatchProgress
import az.epin.watch.core.network.ApiResponse
import az.epin.watch.core.network.api.MediaSessionApi
import az.epin.watch.core.network.api.SessionEndBody
import az.epin.watch.core.network.api.SessionHeartbeatBody
import az.epin.watch.core.network.api.SessionResponseDto
import az.epin.watch.core.network.api.SessionStartBody
import az.epin.watch.core.network.auth.AuthTokenProvider
import az.epin.watch.core.network.di.NetworkModule
import az.epin.watch.core.network.prefs.PlayerPreferences
import az.epin.watch.core.player.EpinPlayerFactory
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Response

/** The view model's rules on what it is answered: stream, saved progress, suggestions. */
@RunWith(RobolectricTestRunner::class)
class PlayerViewModelTest {
    /**
     * The Robolectric application context, shared by the player factory, token provider,
     * preferences and device info that model() builds.
     */
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit makes a new test instance per test, so fields set on this fake in one test do not leak
     * into another.
     */
    private val media = FakeMedia()

    @Test
    fun `a title whose stream cannot be had shows no media`() {
        // Only the stream lookup fails; every other answer stays a success, so NoMedia comes from
        // the stream alone.
        media.stream = DataResult.Error("Film tapılmadı")
        assertEquals(PlayerGate.NoMedia, model().gate.value)
    }

    @Test
    fun `a movie with nothing similar suggests trending titles other than itself`() {
        // The list contains "film", the slug model() passes in its SavedStateHandle, so the
        // expected suggestions are the other two in their original order.
        media.trending = listOf(item("film"), item("diger"), item("ucuncu"))
        assertEquals(listOf("diger", "ucuncu"), model().suggestions.value.map { it.slug })
    }

    @Test
    fun `saved progress resumes at once, finished or no progress waits for the intro from 0`() {
        // An unfinished record for id 5, the id model() opens; the assertion below expects its 40
        // as seconds, so the player sits at 40_000 ms.
        media.saved = listOf(WatchProgress(1, 5, null, 40, 100, 40, completed = false, lastWatchedIso = ""))
        val resumed = model()
        assertFalse(resumed.introPending.value)
        assertTrue(resumed.player.exo.playWhenReady)
        assertEquals(40_000, resumed.player.exo.currentPosition)

        // The same title marked completed at 95 of 100 counts as finished, so it starts from 0 and
        // waits for the intro with playWhenReady false.
        media.saved = listOf(WatchProgress(1, 5, null, 95, 100, 95, completed = true, lastWatchedIso = ""))
        val fresh = model()
        assertTrue(fresh.introPending.value)
        assertFalse(fresh.player.exo.playWhenReady)
        assertEquals(0, fresh.player.exo.currentPosition)
        // Ending the intro is what starts playback on a fresh start.
        fresh.onIntroDone()
        assertTrue(fresh.player.exo.playWhenReady)
    }

    /**
     * Each call builds a new view model for movie "film" with id 5, matching FakeMedia.movie;
     * idling the main looper runs the work posted during construction before the caller reads
     * state.
     */
    private fun model() = PlayerViewModel(
        EpinPlayerFactory(context, AuthTokenProvider(context)), media, Access, PlayerPreferences(context),
        DeviceSessionController(context, Sessions, PlayerPreferences(context), NetworkModule.provideJson()),
        DeviceInfoProvider(context), SavedStateHandle(mapOf("slug" to "film", "type" to "movie", "id" to 5L)),
    ).also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * The slug is used as the title too; id 0 and the nulls do not matter to the suggestion rule.
     */
    private fun item(slug: String) = MediaItem(0, slug, MediaType.MOVIE, slug, null, null, null, null, null)

    /**
     * Delegating to unused() makes every member not overridden below fail loudly with its name.
     */
    private class FakeMedia : MediaRepository by unused() {
        // Defaults are a successful stream URL, no saved progress and nothing trending; tests
        // replace them before calling model().
        var stream: DataResult<String> = DataResult.Success("http://127.0.0.1:9/film/index.m3u8")
        var saved = emptyList<WatchProgress>()
        var trending = emptyList<MediaItem>()
        override suspend fun movieStreamUrl(slug: String) = stream
        override suspend fun progress() = DataResult.Success(saved)
        override suspend fun trending() = DataResult.Success(trending)
        override suspend fun movie(slug: String) = DataResult.Success(
            MovieDetail(5, slug, "Film", null, null, null, releaseYear = null, imdbRating = null,
                durationMinutes = null, hlsUrl = null, trailerYoutubeId = null),
        )
        // Error reports succeed without going anywhere, so a playback failure cannot break the
        // test.
        override suspend fun reportClientError(report: ClientErrorReport) = DataResult.Success(Unit)
    }

    /**
     * Geo allowed and an active subscription let both access gates pass, leaving the stream and
     * progress answers to decide.
     */
    private object Access : AccessRepository by unused() {
        override suspend fun geoStatus() = DataResult.Success(GeoStatus(allowed = true, country = "AZ"))
        override suspend fun subscriptionStatus() = DataResult.Success(SubscriptionStatus(active = true))
    }

    /**
     * Every session call succeeds with an empty response, so the device session never gates
     * playback here.
     */
    private object Sessions : MediaSessionApi {
        override suspend fun start(body: SessionStartBody) = Response.success(SessionResponseDto())
        override suspend fun heartbeat(body: SessionHeartbeatBody) = Response.success(SessionResponseDto())
        override suspend fun end(body: SessionEndBody) = ApiResponse<Unit>(success = true)
    }
}

/** An implementation whose every member fails; the fakes above override what the rules call. */
private inline fun <reified T> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("not used: ${m.name}") } as T
