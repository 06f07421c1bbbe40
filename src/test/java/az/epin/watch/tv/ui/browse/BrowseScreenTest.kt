package az.epin.watch.tv.ui.browse

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import az.epin.watch.testing.StubServer
import az.epin.watch.tv.MainActivity
import az.epin.watch.tv.TV
import az.epin.watch.tv.press
import az.epin.watch.tv.settle
import az.epin.watch.tv.shown
import az.epin.watch.tv.signIn
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Browse (T3) of the demo account's kids profile, driven with the remote as a person does. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class BrowseScreenTest {
    private val stub = StubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    /** Clicks a top-bar entry, checks the screen it opens by [expected], and comes back. */
    private fun opens(entry: String, expected: String) {
        compose.onNodeWithText(entry).performClick()
        compose.settle()
        assertTrue("$entry: ${compose.shown()}", expected in compose.shown())
        compose.press("BACK")
        compose.settle()
    }

    @Test
    fun `hero, rows in order with continue watching, top bar and cards open their pages`() {
        // What the app's player sends for the kids profile before Browse loads: progress on a movie.
        val login = stub.call("POST", "login", """{"email":"demo@epin.test","password":"demo1234"}""").second
        stub.call("POST", "media/progress", """{"movie_id":101,"episode_id":null,"current_time":600,"duration":6720}""",
            JSONObject(login).getString("data"), mapOf("X-Profile-Id" to "12"))
        compose.signIn(stub)

        // The kids profile's one featured title (its logo stands for its name).
        compose.onAllNodesWithContentDescription("Dağların Səsi").onFirst().assertExists()
        assertTrue(compose.shown().toString(), "★ 7.8   2026   1s 52dq   Dram • Macəra" in compose.shown())

        opens("Filmlər", "⚙ Filtrlər  ▾")
        opens("Seriallar", "⚙ Filtrlər  ▾")
        opens("Axtar", "Axtarış")
        opens("Profil", "Profili dəyiş")

        // Down the rows with the remote, noting each row's title as it comes into view.
        val rows = listOf("İzləməyə davam et", "Sənin üçün", "«Dağların Səsi» izlədiyin üçün", "Trend",
            "Yeni əlavələr", "Populyar seriallar")
        val seen = mutableListOf<String>()
        repeat(9) {
            compose.press("DPAD_DOWN")
            compose.settle()
            seen += compose.shown().filter { it in rows && it !in seen }
        }
        assertEquals(rows, seen)

        // The focused card of the last row is a series; OK opens its page.
        compose.press("DPAD_CENTER")
        compose.settle()
        assertTrue(stub.log.toString(), stub.log.any { it.startsWith("GET /api/media/series/sirli-ada ") })
        // The page's first BACK may only take focus out of its button (Compose's focus exit).
        repeat(2) { if ("Populyar seriallar" !in compose.shown()) compose.press("BACK").also { compose.settle() } }
        // A movie card, half out of view: selected as accessibility does.
        compose.onAllNodes(hasText("Xəzər Sahilində")).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.settle()
        assertTrue(stub.log.toString(), stub.log.any { it.startsWith("GET /api/media/movies/xezer-sahilinde ") })
    }
}
