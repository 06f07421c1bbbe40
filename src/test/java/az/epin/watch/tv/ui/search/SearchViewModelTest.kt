/*
 * Tests SearchViewModel's timing and results against a reflection proxy of MediaRepository that
 * records each query it is asked and returns an error only for "xəta". Main is swapped for a
 * StandardTestDispatcher before each test and restored after, so nothing runs until type advances
 * that scheduler.
 */
package az.epin.watch.tv.ui.search

import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** When search asks the repository, and what a finished or failed search shows. */
@OptIn(ExperimentalCoroutinesApi::class)
class SearchViewModelTest {
    private val main = StandardTestDispatcher()
    private val item = MediaItem(1, "m", MediaType.MOVIE, "M", null, null, null, null, null)
    private val asked = mutableListOf<String>()

    private val model = SearchViewModel(
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaRepository::class.java)) { _, m, args ->
            require(m.name == "search") { m.name }
            asked += args[0] as String
            if (args[0] == "xəta") DataResult.Error("boom") else DataResult.Success(listOf(item))
        } as MediaRepository,
    )

    /** Types [text] as the field reports it, then lets [ms] of the device's time pass. */
    private fun type(text: String, ms: Long = 0) {
        model.onQueryChange(text)
        main.scheduler.advanceTimeBy(ms)
        main.scheduler.runCurrent()
    }

    @Before
    fun setUp() = Dispatchers.setMain(main)

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun `only the query typing paused on is searched, trimmed, a short one clears the results, a failed one shows none`() {
        type("d", 1_000)
        type("da", 300)
        // After 399 ms on "dag " nothing has been asked, and "da" was replaced after 300 ms, so
        // neither earlier query reaches the repository.
        type("dag ", 399)
        assertEquals(emptyList<String>(), asked)
        type("dag ", 400)
        // The repository gets "dag" with the trailing space trimmed, while the state keeps "dag "
        // as typed.
        assertEquals(listOf("dag"), asked)
        assertEquals(SearchUiState(query = "dag ", searched = true, results = listOf(item)), model.state.value)

        // A one-letter query resets the state to just the query and never asks the repository,
        // even after 1,000 ms.
        type("d", 1_000)
        assertEquals(SearchUiState(query = "d"), model.state.value)
        assertEquals(listOf("dag"), asked)

        // A failed search shows as no results.
        type("xəta", 400)
        assertEquals(SearchUiState(query = "xəta", searched = true), model.state.value)
    }
}
