/*
 * Drives the TV pairing sign-in through MainActivity under Robolectric, against a StubServer
 * started with a two-second pairing-code lifetime. The rule chain makes the stub the outer rule,
 * so the stub is set up before the activity launches and torn down after it. expire() waits out
 * the stub's real clock and then lets the app poll until the expiry message shows. Both tests use
 * it to reach the retry button: one checks that retrying gives a new code and that approval
 * reaches the profile picker, the other checks the error shown once the stub stops answering.
 */
package az.epin.watch.tv.ui.auth

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import az.epin.watch.testing.StubServer
import az.epin.watch.tv.MainActivity
import az.epin.watch.tv.TV
import az.epin.watch.tv.pairingCode
import az.epin.watch.tv.pass
import az.epin.watch.tv.settle
import az.epin.watch.tv.shown
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Pairing sign-in (T1) as a person sees it, against the stub whose codes live 2 s. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class TvPairingScreenTest {
    /**
     * The stub's codes expire two seconds after issue, so a test can reach the expired state
     * without a long wait.
     */
    private val stub = StubServer("--pairing-ttl", "2")
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The outer rule wraps the compose rule, so the stub exists for the whole life of the
     * activity.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    /** The stub's clock is the real one: its 2 s pass, then the next poll hears of the expiry. */
    private fun expire() {
        compose.settle()
        // Expiry follows wall-clock time on the stub, so the test's clock alone cannot expire a
        // code; 2.1 s is just past the 2 s lifetime.
        Thread.sleep(2_100)
        // Three seconds covers one poll interval, so the next poll hears that the code has
        // expired.
        compose.pass(3_000)
        compose.settle()
        assertTrue(compose.shown().toString(), "Kodun vaxtı bitdi" in compose.shown())
    }

    @Test
    fun `a code and QR show, an expired code is retried with a new one, approval opens the profile picker`() {
        compose.settle()
        val first = compose.pairingCode()
        compose.onNodeWithContentDescription("Giriş QR kodu").assertExists()
        expire()
        compose.onNodeWithText("Yenidən cəhd et").performClick()
        compose.settle()
        val second = compose.pairingCode()
        // Retrying starts a fresh session, so the code shown must differ from the expired one.
        assertNotEquals(first, second)
        // Approving the second code, not the first, shows that the app polls only the current
        // session.
        stub.approve(second)
        // One poll interval lets the app see the approval before the profile picker is checked.
        compose.pass(3_000)
        compose.settle()
        assertTrue(compose.shown().toString(), "Kim izləyir?" in compose.shown())
    }

    @Test
    fun `a backend that cannot be reached shows the error and a retry`() {
        // Expiring first puts the retry button on screen before the backend is stopped.
        expire()
        stub.after() // the backend goes away
        compose.onNodeWithText("Yenidən cəhd et").performClick()
        compose.settle()
        assertTrue(compose.shown().toString(), compose.shown().containsAll(listOf("Xəta baş verdi", "Yenidən cəhd et")))
    }
}
