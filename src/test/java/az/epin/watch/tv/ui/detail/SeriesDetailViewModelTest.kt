/*
 * Builds SeriesDetailViewModel for slug "s" against a proxy that returns one fixed series and a
 * chosen progress result, then reads its Success state. The series has episodes 11 and 12 in
 * season 1 and 21 in season 2. The test checks which episode is marked to resume, the per-episode
 * progress map and the completed set. Each case is derived from a different list of saved
 * progress.
 */
package az.epin.watch.tv.ui.detail

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.Episode
import az.epin.watch.core.model.Season
import az.epin.watch.core.model.SeriesDetail
import az.epin.watch.core.model.WatchProgress
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Which episode the series page marks to resume, and the progress it shows, from saved progress. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SeriesDetailViewModelTest {
    private fun ep(id: Long, season: Int, number: Int) = Episode(id, season, number, "E$id", null, null, 40, null)

    private val series = SeriesDetail(
        id = 1, slug = "s", title = "S", description = null, backdropUrl = null, posterUrl = null,
        releaseYear = null, imdbRating = null, trailerYoutubeId = null,
        seasons = listOf(Season(1, null, listOf(ep(11, 1, 1), ep(12, 1, 2))), Season(2, null, listOf(ep(21, 2, 1)))),
    )

    /**
     * An entry counts as completed at 90 % or more, and its timestamp orders the entries by how
     * recently they were watched.
     */
    private fun seen(episode: Long, pct: Int, at: String) =
        WatchProgress(episode, null, episode, 0, 0, pct, completed = pct >= 90, lastWatchedIso = at)

    /** The page's state once the repository answered with the series and [progress]. */
    private fun page(progress: DataResult<List<WatchProgress>>): SeriesDetailUiState.Success {
        val repository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaRepository::class.java)) { _, m, _ ->
            when (m.name) {
                "seriesDetail" -> DataResult.Success(series)
                "progress" -> progress
                else -> error(m.name)
            }
        } as MediaRepository
        // The cast fails the test if the page ends in any state other than Success.
        return SeriesDetailViewModel(repository, SavedStateHandle(mapOf("slug" to "s"))).state.value
            as SeriesDetailUiState.Success
    }

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun `the latest partly watched episode is resumed, else the first unwatched, else the first`() {
        // Episode 21 at 40 % is the most recent partly watched episode of this series. Episode 99
        // is newer but is not in the series, and 12 at 10 % is older.
        val latest = page(DataResult.Success(listOf(
            seen(11, 100, "2026-01-01T10:00:00Z"),
            seen(21, 40, "2026-01-03T10:00:00Z"),
            seen(12, 10, "2026-01-02T10:00:00Z"),
            seen(99, 50, "2026-01-04T10:00:00Z"), // an episode of another series
        )))
        assertEquals(21L, latest.resume?.id)
        // Entries for episodes outside the series are left out of the progress map.
        assertEquals(mapOf(11L to 100, 21L to 40, 12L to 10), latest.progress)
        // Only episode 11 reaches 90 %, so it alone is completed.
        assertEquals(setOf(11L), latest.completed)

        // At 95 % episode 11 counts as watched and nothing is partly watched, so the first
        // unwatched episode, 12, is resumed.
        assertEquals(12L, page(DataResult.Success(listOf(seen(11, 95, "2026-01-01T10:00:00Z")))).resume?.id)
        // With every episode completed, resuming falls back to the first episode.
        val allSeen = listOf(11L, 12L, 21L).map { seen(it, 100, "2026-01-01T10:00:00Z") }
        assertEquals(11L, page(DataResult.Success(allSeen)).resume?.id)
        // Progress that cannot be had leaves the series playable from its start.
        assertEquals(11L, page(DataResult.Error("boom")).resume?.id)
    }
}
