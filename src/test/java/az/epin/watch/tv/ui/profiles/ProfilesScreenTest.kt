/*
 * Exercises the profile picker through the real app against StubServer, pairing the TV by
 * approving the code on screen for a test account the way the phone does. The first test covers
 * the listing, a wrong then right PIN, and creating and deleting a profile; the second covers an
 * account with a single profile being chosen without a picker, and a second account after logout
 * getting a picker of its own. lastProfile reads from the stub's log which profile the app's
 * latest media request carried, so the choice is checked as the backend saw it rather than from
 * the screen.
 */
package az.epin.watch.tv.ui.profiles

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTextInput
import az.epin.watch.testing.StubServer
import az.epin.watch.tv.MainActivity
import az.epin.watch.tv.TV
import az.epin.watch.tv.clickShown
import az.epin.watch.tv.pairingCode
import az.epin.watch.tv.pass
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

/** The profile picker (T2) that TvRoot shows once the TV is paired and no profile is active. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class ProfilesScreenTest {
    /**
     * Default stub, started before the activity by the RuleChain below.
     */
    private val stub = StubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    private fun click(text: String) = compose.clickShown(text)

    /** Types into the field that has focus. */
    private fun type(text: String) {
        // Only a text field that holds focus takes the input, so typing goes where the remote's
        // focus is, like the PIN field after a profile is chosen.
        compose.onAllNodes(hasSetTextAction() and isFocused()).onFirst().performTextInput(text)
        compose.settle()
    }

    /** Approves the code on screen for [email], as the phone does, and waits one poll. */
    private fun pair(email: String) {
        compose.settle()
        // The stub approves this exact code for the account; the three seconds passed after it
        // give the app's pairing poll time to see the approval.
        stub.approve(compose.pairingCode(), email)
        compose.pass(3_000)
        compose.settle()
    }

    /** The profile the app's last request was made for, as the stub saw it. */
    private fun lastProfile() = stub.log.last { it.startsWith("GET /api/media/") }.substringAfter("prof ", "none")

    @Test
    fun `the account's profiles are listed, a PIN profile asks for it, created and deleted profiles show`() {
        // The demo account has two profiles and one "Profil əlavə et" tile, so the picker must
        // appear.
        pair("demo@epin.test")
        assertTrue(compose.shown().toString(), compose.shown().containsAll(listOf("Kim izləyir?", "Aysel", "Uşaqlar", "Profil əlavə et")))

        click("Aysel")
        type("1111")
        assertTrue(compose.shown().toString(), "PIN yanlışdır" in compose.shown())
        // A wrong PIN also empties the field, so the next attempt starts clean.
        assertEquals("", compose.onAllNodes(hasSetTextAction()).onFirst().fetchSemanticsNode()
            .config[SemanticsProperties.EditableText].text)
        type("1234")
        assertTrue(compose.shown().toString(), "Kim izləyir?" !in compose.shown())
        // lastProfile() keeps the log line's tail after "prof ", so a request for profile 11 reads
        // as "11]"; the right PIN made that profile active.
        assertEquals("11]", lastProfile())

        click("Profil")
        click("Profili dəyiş")
        assertTrue(compose.shown().toString(), "Kim izləyir?" in compose.shown())

        click("Profil əlavə et")
        type("Nigar")
        click("Yarat")
        // The new profile joins the list without leaving the picker.
        assertTrue(compose.shown().toString(), compose.shown().containsAll(listOf("Aysel", "Uşaqlar", "Nigar")))

        click("Profilləri idarə et")
        click("Nigar")
        click("Sil")
        // After the delete, the two original profiles remain and the new one is gone.
        assertTrue(compose.shown().toString(), "Nigar" !in compose.shown())
        assertTrue(compose.shown().toString(), compose.shown().containsAll(listOf("Aysel", "Uşaqlar")))
    }

    @Test
    fun `a single profile is chosen by itself once, and the next account after logout gets its own picker`() {
        // This account has one profile, so the picker is skipped and its profile is chosen
        // directly.
        pair("kohne@epin.test")
        assertTrue(compose.shown().toString(), "Kim izləyir?" !in compose.shown())
        // Profile 21 was used for the media requests without any choice on screen.
        assertEquals("21]", lastProfile())

        click("Profil")
        click("Profili dəyiş")
        compose.pass(3_000)
        compose.settle()
        // Asking to switch still shows the picker, listing the single profile, so the automatic
        // choice happened only once.
        assertTrue(compose.shown().toString(), compose.shown().containsAll(listOf("Kim izləyir?", "Elnur")))

        click("Elnur")
        click("Profil")
        click("Hesabdan çıxış")
        click("Bəli")
        // A different account pairs after logout.
        pair("demo@epin.test")
        assertTrue(compose.shown().toString(), compose.shown().containsAll(listOf("Kim izləyir?", "Aysel", "Uşaqlar")))
        // The previous account's profile does not carry over into the new picker.
        assertTrue(compose.shown().toString(), "Elnur" !in compose.shown())
    }
}
