/*
 * Tests CatalogViewModel's paging and filter rules against a proxied MediaRepository. genres gives
 * two genres, one of them with a blank slug. Each movies or series call is logged in asked, and
 * its answer waits on a CompletableDeferred gate. The gate completes at once unless holding is
 * set; while holding, the gate goes into held for the test to release in any order. pageAnswer
 * picks the content by page number when a gate opens, so a test can give each released request a
 * different answer.
 */
package az.epin.watch.tv.ui.catalog

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.Genre
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType
import java.lang.reflect.Proxy
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The catalog's paging and filter rules against a repository that answers page by page. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class) // SavedStateHandle reads the Android version
@Config(application = Application::class)
class CatalogViewModelTest {
    /**
     * Only the id matters to the assertions; ids 10 and 11 come from page 1 and 20 and 21 from
     * page 2.
     */
    private fun item(id: Long) = MediaItem(id, "m$id", MediaType.MOVIE, "M$id", null, null, null, null, null)

    /** Each catalog request as "method page genre sort year imdb". */
    private val asked = mutableListOf<String>()

    /** The answer for a page; by default two pages of two items, then an empty page. */
    private var pageAnswer: (Int) -> DataResult<List<MediaItem>> = { p ->
        DataResult.Success(if (p <= 2) listOf(item(p * 10L), item(p * 10L + 1)) else emptyList())
    }

    /** While true, each catalog answer waits until its gate in [held] is completed, as a slow network's would. */
    private var holding = false
    private val held = mutableListOf<CompletableDeferred<Unit>>()

    @Suppress("UNCHECKED_CAST")
    private fun catalog(kind: String?): CatalogViewModel {
        val repository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaRepository::class.java)) { _, m, args ->
            when (m.name) {
                "genres" -> DataResult.Success(listOf(Genre(1, "Dram", "dram"), Genre(2, "Boş", " ")))
                "movies", "series" -> {
                    // The first five arguments are logged as page, genre, sort, year and imdb, for
                    // example "movies 1 null latest null null"; the last argument is the
                    // continuation.
                    asked += (listOf(m.name) + args.take(5)).joinToString(" ")
                    val gate = CompletableDeferred<Unit>().also { if (holding) held += it else it.complete(Unit) }
                    // The proxied method is a suspend function, so its last argument is the
                    // caller's continuation. startCoroutineUninterceptedOrReturn runs the lambda
                    // on that continuation. It returns the answer directly if the gate is already
                    // open, or the suspended marker otherwise, and completing the gate later
                    // resumes the caller.
                    suspend { gate.await(); pageAnswer(args[0] as Int) }
                        .startCoroutineUninterceptedOrReturn(args.last() as Continuation<DataResult<List<MediaItem>>>)
                }
                else -> error(m.name)
            }
        } as MediaRepository
        // Without a kind the catalog asks for movies; "series" makes it ask for series.
        return CatalogViewModel(repository, SavedStateHandle(listOfNotNull(kind?.let { "kind" to it }).toMap()))
    }

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun `pages follow one another until an empty one, and a failed page also ends paging`() {
        val model = catalog(null)
        // The genre with a blank slug is left out of the list.
        assertEquals(listOf("Dram"), model.state.value.genres.map { it.name })
        // The four calls ask for pages 2 and 3. The empty page 3 ends paging, so the last two
        // calls send no request.
        repeat(4) { model.loadMore() }
        assertEquals(listOf(10L, 11L, 20L, 21L), model.state.value.items.map { it.id })
        assertTrue(model.state.value.endReached)
        assertEquals((1..3).map { "movies $it null latest null null" }, asked)

        // Page 1 now gives one item and every later page fails.
        pageAnswer = { p -> if (p == 1) DataResult.Success(listOf(item(1))) else DataResult.Error("boom") }
        // load() starts over from page 1 and replaces the earlier items.
        model.load()
        model.loadMore()
        // The failed page 2 kept the one item and ended paging, so this call asks for nothing.
        model.loadMore()
        assertEquals(listOf(1L), model.state.value.items.map { it.id })
        assertTrue(model.state.value.endReached)
        assertEquals(listOf("movies 1 null latest null null", "movies 2 null latest null null"), asked.drop(3))
    }

    @Test
    fun `a new filter reloads from the first page with every filter, the same choice does nothing`() {
        val model = catalog("series")
        // The view model already asked for page 1 when it was built; this asks for page 2.
        model.loadMore()
        model.selectSort("rating")
        model.selectGenre("dram")
        model.selectYear("2000-2009")
        // Filters build on each other, and every change reloads from page 1.
        model.selectImdb("8")
        // Choosing the same value again sends no request.
        model.selectImdb("8")
        assertEquals(listOf(
            "series 1 null latest null null", "series 2 null latest null null",
            "series 1 null rating null null", "series 1 dram rating null null",
            "series 1 dram rating 2000-2009 null", "series 1 dram rating 2000-2009 8",
        ), asked)
        // Only page 1 of the last reload is listed; the two pages loaded before the filters are
        // gone.
        assertEquals(listOf(10L, 11L), model.state.value.items.map { it.id })
        // The reload began paging anew: the next page asked for is the second.
        model.loadMore()
        assertEquals("series 2 dram rating 2000-2009 8", asked.last())
    }

    @Test
    fun `a late answer for earlier filters or an earlier page does not reach the new list`() {
        val model = catalog(null)
        // The model's own page-1 load finished before holding began, so held gets only the three
        // requests below: page 2, then page 1 for dram, then page 1 for komediya.
        holding = true
        model.loadMore()
        model.selectGenre("dram")
        model.selectGenre("komediya")
        pageAnswer = { DataResult.Success(listOf(item(5))) }
        // The komediya request is released first and answers with item 5.
        held[2].complete(Unit)
        pageAnswer = { DataResult.Success(listOf(item(9))) }
        // The late page-2 answer and the dram answer come back with item 9 and must be ignored.
        held[0].complete(Unit)
        held[1].complete(Unit)
        assertEquals(listOf(5L), model.state.value.items.map { it.id })
        // Paging goes on from the new list's first page.
        holding = false
        model.loadMore()
        // The ignored page-2 answer did not move paging on, so the next request is page 2 of the
        // komediya list.
        assertEquals("movies 2 komediya latest null null", asked.last())
    }
}
