/*
 * Checks how BrowseViewModel turns repository answers into its hero and rows. The MediaRepository
 * is a proxy that answers each method by name from a default map, records every called method name
 * in asked, and throws for any method without an answer. UnconfinedTestDispatcher as Main lets
 * browse() read the finished state right after construction. The tests cover row order, when the
 * continue-watching row appears, a failed featured or recommendation call, and a failed trending
 * call that ends loading.
 */
package az.epin.watch.tv.ui.browse

import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.ContentRow
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.HeroItem
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType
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

/** How Browse builds its hero and rows from the repository's answers. */
@OptIn(ExperimentalCoroutinesApi::class)
class BrowseViewModelTest {
    private val item = MediaItem(1, "m", MediaType.MOVIE, "M", null, null, null, null, null)
    private val hero = HeroItem(2, "h", MediaType.SERIES, "H", null, "b", null, null, null, null)
    private val asked = mutableListOf<String>()

    /** Browse's state once the repository answered; [answers] overrides the default answer by method. */
    private fun browse(vararg answers: Pair<String, DataResult<*>>): BrowseUiState {
        // Adding the pairs in answers to the map replaces the default answer for those method
        // names.
        val given = mapOf<String, DataResult<*>>(
            "featured" to DataResult.Success(listOf(hero)),
            "continueWatching" to DataResult.Success(emptyList<MediaItem>()),
            "recommendationRows" to DataResult.Success(listOf(ContentRow("for-you", "Sənin üçün", listOf(item)))),
            "trending" to DataResult.Success(listOf(item)),
            "movies" to DataResult.Success(listOf(item)),
            "series" to DataResult.Success(listOf(item)),
        ) + answers
        val repository = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaRepository::class.java)) { _, m, _ ->
            asked += m.name
            // Arguments are ignored, so each method always gets the same answer; a method with no
            // answer throws with its name.
            given[m.name] ?: error(m.name)
        } as MediaRepository
        return BrowseViewModel(repository).state.value
    }

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun `rows come in fetch order, continue watching only with progress, a failed featured only loses the hero`() {
        val none = browse()
        // The empty continue-watching answer gives no row, and the movies answer shows up under
        // the key latest.
        assertEquals(listOf("for-you", "trending", "latest", "series"), none.rows.map { it.key })
        assertEquals(listOf(hero), none.heroes)

        // An item with 40 progress puts a continue row ahead of all the others.
        val watching = browse("continueWatching" to DataResult.Success(listOf(item.copy(progress = 40))))
        assertEquals(listOf("continue", "for-you", "trending", "latest", "series"), watching.rows.map { it.key })
        assertEquals(40, watching.rows.first().items.single().progress)

        // Featured and recommendation rows both fail here, yet the screen still loads.
        val noHero = browse("featured" to DataResult.Error("boom"), "recommendationRows" to DataResult.Error("boom"))
        // The result has no heroes, has no error, and lacks only the for-you row, which was the
        // first of the default rows.
        assertEquals(BrowseUiState(loading = false, rows = none.rows.drop(1)), noHero)
    }

    @Test
    fun `a trending failure fails the screen and skips the rest`() {
        // A trending failure leaves no rows and sets the screen's error to the repository's
        // message.
        assertEquals(BrowseUiState(loading = false, error = "Şəbəkə xətası"), browse("trending" to DataResult.Error("Şəbəkə xətası")))
        // The calls stop at trending, so movies and series are never asked for.
        assertEquals(listOf("featured", "continueWatching", "recommendationRows", "trending"), asked)
    }
}
