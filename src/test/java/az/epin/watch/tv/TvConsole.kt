package az.epin.watch.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import az.epin.watch.testing.StubServer
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (tools/start): the TV app as its user starts it, MainActivity on an Android TV
 * device hosted by Robolectric, against the backend stand-in on 127.0.0.1. It reads commands from
 * standard input and does the host's part: the remote's keys, time passing, what the screen shows.
 * Named so that Surefire does not take it for a test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TvConsole {
    private val stub = StubServer()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    @Test
    fun drive() {
        println("stub: ${stub.baseUrl} (approve a code: POST ${stub.baseUrl}tv-auth/approve)")
        println(HELP)
        compose.settle()
        compose.show()
        for (line in System.`in`.bufferedReader().lineSequence()) {
            val command = line.trim().substringBefore(' ')
            val arg = line.trim().substringAfter(' ', "")
            runCatching {
                when (command) {
                    "show" -> Unit
                    "click" -> compose.onAllNodes(hasText(arg, substring = true)).onFirst().performClick()
                    "type" -> compose.onAllNodes(hasSetTextAction() and isFocused()).onFirst().performTextInput(arg)
                    "key" -> compose.press(arg.uppercase())
                    "wait" -> compose.pass(arg.toLong())
                    "shot" -> compose.shot(File(arg.ifEmpty { "screen.png" }))
                    "approve" -> println(stub.approve(arg.ifEmpty { compose.pairingCode() }))
                    "log" -> stub.log.toList().forEach(::println)
                    "quit" -> return
                    "" -> return@runCatching
                    else -> println(HELP)
                }
                compose.settle()
                compose.show()
            }.onFailure { println("! ${it.message?.lineSequence()?.first()}") }
        }
    }
}

/** A 1080p television in landscape: 960 x 540 dp at xhdpi. */
const val TV = "w960dp-h540dp-land-television-xhdpi"

private const val HELP = "commands: show | click TEXT | type TEXT | key DPAD_UP/DOWN/LEFT/RIGHT/CENTER, ENTER, BACK | " +
    "wait MS | shot FILE.png | approve [CODE] (as the phone does; default: the code on screen) | " +
    "log (the stub's requests) | quit"

private typealias Tv = AndroidComposeTestRule<*, MainActivity>

/** Lets the app's own work finish: answers from the stub arrive on real threads. */
fun Tv.settle() {
    repeat(10) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idle()
        mainClock.advanceTimeBy(16)
    }
}

/** Lets [ms] milliseconds of the device's time pass, in steps, so timers and polls fire in order. */
fun Tv.pass(ms: Long) {
    var left = ms
    while (left > 0) {
        val step = minOf(left, 100L)
        shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS)
        mainClock.advanceTimeBy(step)
        Thread.sleep(5)
        left -= step
    }
}

/** A press of a remote key (KeyEvent.KEYCODE_ without its prefix), through the activity. */
fun Tv.press(key: String) {
    val code = KeyEvent.keyCodeFromString("KEYCODE_$key")
    require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $key" }
    runOnUiThread {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }
}

/** The texts on the screen in reading order; the focused element is marked with '>'. */
fun Tv.texts(): List<String> {
    val out = mutableListOf<String>()
    fun walk(node: SemanticsNode, focusedAbove: Boolean) {
        val focused = focusedAbove || node.config.getOrNull(SemanticsProperties.Focused) == true
        val words = (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text))
            .filter { it.isNotBlank() }
        words.forEach { out += (if (focused) "> " else "  ") + it }
        node.children.forEach { walk(it, focused) }
    }
    walk(onRoot(useUnmergedTree = true).fetchSemanticsNode(), false)
    return out
}

/** Pairs the TV for the demo account and picks [profile] (one without a PIN), as a person does. */
fun Tv.signIn(stub: StubServer, profile: String = "Uşaqlar") {
    settle()
    stub.approve(pairingCode())
    pass(3_000)
    settle()
    onAllNodes(hasText(profile)).onFirst().performClick()
    settle()
}

/** The pairing code the screen shows, as the phone reads it from the QR code. */
fun Tv.pairingCode(): String =
    texts().map { it.drop(2) }.last { Regex("[A-Z0-9]{6}").matches(it) }

fun Tv.show() {
    println("---- screen")
    texts().forEach(::println)
    println("----")
}

/** Draws the activity's window into a PNG file, as the screen shows it. */
fun Tv.shot(file: File) {
    runOnUiThread {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    println("saved ${file.absolutePath}")
}
