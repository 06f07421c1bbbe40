package az.epin.watch.tv.ui.search

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import az.epin.watch.testing.StubServer
import az.epin.watch.tv.MainActivity
import az.epin.watch.tv.TV
import az.epin.watch.tv.pass
import az.epin.watch.tv.settle
import az.epin.watch.tv.shown
import az.epin.watch.tv.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Search (T9) from Browse's top bar, for the demo account's kids profile. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class SearchScreenTest {
    private val stub = StubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    /** Types into the field, which has focus, and waits out the pause the screen waits for. */
    private fun type(text: String) {
        compose.onAllNodes(hasSetTextAction() and isFocused()).onFirst().performTextInput(text)
        compose.pass(500)
        compose.settle()
    }

    @Test
    fun `a query shows the matching titles, one with no match says so`() {
        compose.signIn(stub)
        compose.onNodeWithText("Axtar").performClick()
        compose.settle()

        type("da")
        // Titles that start with the query come first; "Sirli Ada" has it inside.
        assertEquals(listOf("Dağların Səsi", "Sirli Ada"), compose.shown().filter { it == "Dağların Səsi" || it == "Sirli Ada" })
        type("zz")
        assertTrue(compose.shown().toString(), "\"dazz\" üzrə nəticə tapılmadı" in compose.shown())
        assertTrue(compose.shown().toString(), "Sirli Ada" !in compose.shown())
    }
}
