/*
 * Drives the real app under Robolectric against StubServer to check the profile screen end to end:
 * the account's name, subscription and rows, switching profile, and logout. The RuleChain starts
 * the stub before the compose rule launches MainActivity, so the app's first requests find it. The
 * test seeds progress and a watchlist entry through the stub's own API with a token from a fresh
 * login, navigates by visible text with click and scrollTo, and at the end reads the stored token
 * straight from the DataStore backend to see that logout reached disk.
 */
package az.epin.watch.tv.ui.profile

import android.app.Application
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ApplicationProvider
import az.epin.watch.core.network.auth.AuthTokenProvider
import az.epin.watch.core.network.security.DataStoreSecureBackend
import az.epin.watch.testing.StubServer
import az.epin.watch.tv.MainActivity
import az.epin.watch.tv.TV
import az.epin.watch.tv.clickShown
import az.epin.watch.tv.pairingCode
import az.epin.watch.tv.settle
import az.epin.watch.tv.shown
import az.epin.watch.tv.signIn
import org.json.JSONObject
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The profile screen (T10) of the demo account's kids profile, reached from Browse's top bar. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class ProfileScreenTest {
    /**
     * StubServer with its default options, unlike the player test's one-device limit.
     */
    private val stub = StubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The stub is the outer rule, so it is up before the activity starts and stops only after it
     * is gone.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    private fun click(text: String) = compose.clickShown(text)

    /** Scrolls the screen's list until [text] is on it, as the remote's arrows do. */
    private fun scrollTo(text: String) {
        // The first node with a scroll-to-index action is taken as the screen's list;
        // performScrollToNode scrolls until a node with the text is composed, so rows below the
        // fold can be asserted and clicked.
        compose.onAllNodes(hasScrollToIndexAction()).onFirst().performScrollToNode(hasText(text))
        compose.settle()
    }

    @Test
    fun `the account and its rows show, switch opens the picker, logout returns to pairing for good`() {
        compose.signIn(stub)
        // The requests the app's MediaApi makes (saveProgress, toggleWatchlist) for the kids
        // profile: progress on a movie, a series added to the watchlist.
        val login = stub.call("POST", "login", """{"email":"demo@epin.test","password":"demo1234"}""").second
        // The login answer's "data" field holds the bearer token used for the seeding calls.
        val token = JSONObject(login).getString("data")
        // Profile id 12 is taken as the kids profile, so the seeded progress and watchlist entry
        // land on the rows this screen shows.
        val kids = mapOf("X-Profile-Id" to "12")
        stub.call("POST", "media/progress", """{"movie_id":101,"episode_id":null,"current_time":1200,"duration":6720}""", token, kids)
        stub.call("POST", "media/watchlist/202", token = token, headers = kids)

        click("Profil")
        // Each assertion's message is the whole visible text list, so a failure shows what was on
        // screen instead.
        assertTrue(compose.shown().toString(), compose.shown().containsAll(listOf("Aysel Məmmədova", "✓ Abunəlik aktiv · Premium",
            "İzləməyə davam et", "Dağların Səsi")))
        scrollTo("Kənd Həyatı")
        assertTrue(compose.shown().toString(), compose.shown().containsAll(listOf("Siyahım", "Kənd Həyatı")))
        // The switch button sits below the rows and must be composed before click can find it.
        scrollTo("Profili dəyiş")

        click("Profili dəyiş")
        assertTrue(compose.shown().toString(), "Kim izləyir?" in compose.shown())
        click("Uşaqlar")
        click("Profil")
        click("Hesabdan çıxış")
        click("Bəli")
        compose.settle()
        assertTrue(compose.shown().toString(), "Telefonunla daxil ol" in compose.shown())
        compose.pairingCode()
        // The stub logs a request as method, path, status and account, so this confirms logout
        // reached the backend with account 1's token and got 200.
        assertTrue(stub.log.toString(), stub.log.any { it.startsWith("POST /api/user/logout -> 200 [acc 1") })

        // A new start of the app reads the token from disk, once the write has landed there.
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The token write to disk runs asynchronously, so the loop polls the stored map every 20
        // ms for up to five seconds; if the key is still there at the deadline the assertion below
        // fails.
        val deadline = System.currentTimeMillis() + 5_000
        while (DataStoreSecureBackend(app).readAll()["auth_token"] != null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }
        // A new AuthTokenProvider reads from disk as a fresh app start would.
        assertNull(AuthTokenProvider(app).current())
    }
}
