package az.epin.watch.tv.ui.detail

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import az.epin.watch.testing.StubServer
import az.epin.watch.tv.MainActivity
import az.epin.watch.tv.TV
import az.epin.watch.tv.pass
import az.epin.watch.tv.settle
import az.epin.watch.tv.signIn
import az.epin.watch.tv.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The movie, series, person and keyword pages (T5 to T8) as a person reaches them from Browse and
 * the catalog, signed in on the kids profile (Aysel's for the movie), against the stub's data set.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class DetailPagesTest {
    private val stub = StubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    /**
     * Scrolls the page's list to the element showing exactly [text], waiting for it while the page
     * loads, and clicks it; then lets the next page load and its entrance animation end.
     */
    private fun open(text: String) {
        val target = hasText(text)
        for (attempt in 1..30) {
            runCatching { compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(target) }
            if (compose.onAllNodes(target).fetchSemanticsNodes().isNotEmpty()) break
            compose.pass(100)
        }
        compose.onAllNodes(target).onFirst().performClick()
        compose.settle()
        compose.pass(1_000)
        compose.settle()
    }

    private fun screen() = compose.texts().map { it.drop(2) }

    private fun requested(path: String) = stub.log.any { "GET /api/$path " in it }

    @Test
    fun `a movie shows its info, cast, versions and similar titles, each opening its page, and plays`() {
        // Aysel's profile (PIN 1234): the kids profile is shown no 18+ similar titles.
        compose.signIn(stub, "Aysel")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("1234")
        compose.settle()
        open("Dağların Səsi")
        assertTrue(screen().containsAll(listOf("★ 7.8   2026   12+   1s 52dq   Dram • Macəra", "Rəşad Məmmədov", "Qoca Əli")))
        open("Qaranlıq Küçə") // a similar title, one of two versions
        val versions = screen()
        assertTrue(versions.any { it.startsWith("★ 7.1   2009   18+") })
        // The row of versions, headed by the collection's name.
        assertEquals("Qaranlıq Küçə (Rejissor versiyası)", versions[versions.indexOf("Qaranlıq Küçə") + 1])
        open("Qaranlıq Küçə (Rejissor versiyası)")
        assertTrue(screen().any { it.startsWith("★ 7.4   2010   18+") })
        open("Nigar Quliyeva")
        assertEquals(listOf("AKTYOR", "Nigar Quliyeva"), screen().take(2))
        open("Dağların Səsi")
        open("İzlə")
        assertTrue(requested("media/stream/movie/daglarin-sesi"))
    }

    @Test
    fun `a series shows its seasons, episodes with progress, and plays the episode to resume`() {
        val token = Regex("\"data\": \"([^\"]+)\"")
            .find(stub.call("POST", "login", """{"email":"demo@epin.test","password":"demo1234"}""").second)!!
            .groupValues[1]
        // The kids profile (12) watched S1E1 to the end, then S2E1 to 40 %.
        for ((episode, at) in listOf(2031 to 1500, 2041 to 600)) {
            stub.call("POST", "media/progress", """{"episode_id":$episode,"current_time":$at,"duration":1500}""",
                token, mapOf("X-Profile-Id" to "12"))
        }
        compose.signIn(stub)
        open("Seriallar")
        open("Kənd Həyatı")
        assertTrue(screen().containsAll(listOf("Davam et: S2E1", "Mövsüm 1", "Mövsüm 2", "1. Köç", "✓ İzlənib")))
        open("Mövsüm 2")
        assertTrue(screen().containsAll(listOf("1. Bayram", "40%")))
        assertTrue("1. Köç" !in screen())
        open("Davam et: S2E1")
        assertTrue(requested("media/stream/series/kend-heyati/2/1"))
    }

    @Test
    fun `a person page shows the person and their titles, each opening its detail`() {
        compose.signIn(stub)
        open("Seriallar")
        open("Kənd Həyatı")
        open("Leyla Rzayeva")
        // Son Qatar (16+) is not shown to the kids profile.
        assertEquals(
            listOf("AKTYOR", "Leyla Rzayeva", "2 başlıq", "★ 7.4", "Kənd Həyatı", "2018", "★ 7.5", "Ulduzlararası Yol", "1995"),
            screen(),
        )
        open("Ulduzlararası Yol")
        assertTrue(screen().any { it.startsWith("★ 7.5   1995   12+") })
    }

    @Test
    fun `a keyword page shows the keyword and its titles, each opening its detail`() {
        compose.signIn(stub)
        open("Ətraflı")
        open("Xəzər Sahilində")
        open("dəniz")
        assertEquals(listOf("dəniz", "★ 6.9", "Xəzər Sahilində", "2019", "★ 8.6", "Sirli Ada", "2024"), screen())
        open("Sirli Ada")
        assertTrue(screen().containsAll(listOf("Sirli Ada", "İzlə: S1E1")))
    }
}
