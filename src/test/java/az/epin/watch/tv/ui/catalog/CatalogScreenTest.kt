/*
 * Walks the movie catalog as a signed-in user. Sign-in approves the pairing code on the stub,
 * picks a profile and enters its PIN. The test then pages through all seven movies, narrows them
 * with a sort and three filters, and opens a series page. grid() keeps only the known titles from
 * the screen's texts, in screen order, so its assertions check order as well as content. The
 * stub's request log shows which pages and detail calls the app made.
 */
package az.epin.watch.tv.ui.catalog

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import az.epin.watch.testing.StubServer
import az.epin.watch.tv.MainActivity
import az.epin.watch.tv.TV
import az.epin.watch.tv.pairingCode
import az.epin.watch.tv.pass
import az.epin.watch.tv.press
import az.epin.watch.tv.settle
import az.epin.watch.tv.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The catalog (T4) of the demo account's main profile, whose seven movies fill two pages of four. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class CatalogScreenTest {
    private val stub = StubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    /**
     * The movies in the catalog's default order.
     */
    private val movies = listOf("Dağların Səsi", "Son Qatar", "Xəzər Sahilində", "Qaranlıq Küçə (Rejissor versiyası)",
        "Qaranlıq Küçə", "Ulduzlararası Yol", "Köhnə Şəhər Nağılları")
    private val series = listOf("Bakı Gecələri", "Kənd Həyatı", "Sirli Ada")

    /** The titles of the grid, in its order. */
    private fun grid(titles: List<String>) = compose.shown().filter { it in titles }

    private fun click(text: String) {
        // A substring match lets a short label find buttons that carry extra text, such as the
        // filter toggle's arrow.
        compose.onAllNodes(hasText(text, substring = true)).onFirst().performClick()
        compose.settle()
    }

    @Test
    fun `titles page to the end, filters narrow them as the stub does, a title opens its page`() {
        compose.settle()
        // Approving the shown code stands in for a phone confirming the pairing.
        stub.approve(compose.pairingCode())
        // One poll interval lets the app notice the approval.
        compose.pass(3_000)
        compose.settle()
        click("Aysel")
        compose.onNodeWithText("PIN").performTextInput("1234")
        compose.settle()

        // Counting the log here keeps Browse's earlier page-1 request out of the page check below.
        val before = stub.log.size // Browse asked for the first page of movies for its own row
        click("Filmlər")
        // Each loaded page makes the grid ask for the next. With four to a page, pages 1 and 2
        // hold all seven movies, and page 3 is the request after which paging ends.
        repeat(3) { compose.settle() } // page after page, as the grid asks for them
        assertEquals(movies, grid(movies))
        val pages = stub.log.drop(before).filter { it.startsWith("GET /api/media/movies?page=") }
        // substringBefore drops any further query parameters after the page number.
        assertEquals(listOf("1", "2", "3"), pages.map { it.substringAfter("page=").substringBefore('&') })

        click("⚙ Filtrlər")
        // Only six of the seven titles are in view once sorted by rating, so the lowest-rated one
        // is not in the list.
        click("IMDB ↓")
        // The open panel leaves room for the grid's first row of six.
        assertEquals(listOf("Köhnə Şəhər Nağılları", "Son Qatar", "Dağların Səsi", "Ulduzlararası Yol",
            "Qaranlıq Küçə (Rejissor versiyası)", "Qaranlıq Küçə"), grid(movies))
        // Filtering to ratings of 8 and above leaves two titles.
        click("8+")
        assertEquals(listOf("Köhnə Şəhər Nağılları", "Son Qatar"), grid(movies))
        // The genre leaves one title.
        click("Kriminal")
        assertEquals(listOf("Son Qatar"), grid(movies))
        // The decade matches none, so the empty-result message shows.
        click("2000-cılar")
        assertTrue(compose.shown().toString(), "Uyğun məzmun tapılmadı" in compose.shown())
        // Each chosen filter counts on the panel's toggle.
        assertTrue(compose.shown().toString(), "⚙ Filtrlər (4)  ▴" in compose.shown())

        compose.press("BACK")
        compose.settle()
        click("Seriallar")
        // The series appear in the catalog's own order, which differs from the order of the series
        // list above.
        assertEquals(listOf("Sirli Ada", "Bakı Gecələri", "Kənd Həyatı"), grid(series))
        click("Kənd Həyatı")
        // Clicking a series asks the stub for its detail by slug.
        assertTrue(stub.log.toString(), stub.log.any { it.startsWith("GET /api/media/series/kend-heyati ") })
    }
}
