package az.epin.watch.tv

import android.app.UiModeManager
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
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
        compose.television()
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
                    "fail" -> compose.failPlayback()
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
    "fail (the device's decoder fails in the player on screen) | " +
    "log (the stub's requests) | quit"

private typealias Tv = AndroidComposeTestRule<*, MainActivity>

/**
 * The device is a television: it has the leanback feature the app's manifest requires and its UI
 * mode is television (what the app reports of the device).
 */
fun Tv.television() {
    shadowOf(activity.packageManager).setSystemFeature(PackageManager.FEATURE_LEANBACK, true)
    shadowOf(activity.application.getSystemService(UiModeManager::class.java))
        .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
}

/** Lets the app's own work finish: answers from the stub arrive on real threads. */
fun Tv.settle() {
    // Until the screen has stayed the same for a while: a loaded machine answers later.
    var last: List<String>? = null
    var same = 0
    for (round in 0 until 200) {
        Thread.sleep(30)
        shadowOf(Looper.getMainLooper()).idle()
        mainClock.advanceTimeBy(16)
        val now = runCatching { texts() }.getOrNull()
        same = if (now == last) same + 1 else 0
        last = now
        if (round >= 10 && same >= 15) return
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
        // The window's part (ViewRootImpl): a key of the remote leaves touch mode, which a click
        // puts the window in, and is spent if that is what gave something focus; an arrow nobody
        // took while nothing has focus goes to the default focus.
        // Keys go to the window that has focus: a dialog's (the logout confirmation) over the
        // activity's.
        val decor = focusedWindow()
        val down = KeyEvent(KeyEvent.ACTION_DOWN, code)
        val root = View::class.java.getMethod("getViewRootImpl").invoke(decor)
        val leave = root.javaClass.getDeclaredMethod("checkForLeavingTouchModeAndConsume", KeyEvent::class.java)
        if (leave.apply { isAccessible = true }.invoke(root, down) == true) return@runOnUiThread
        val handled = decor.dispatchKeyEvent(down)
        decor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        if (!handled && key.startsWith("DPAD_") && key != "DPAD_CENTER" && decor.findFocus() == null) {
            decor.restoreDefaultFocus()
        }
    }
}

/**
 * The root view of the window the keys go to, as the window manager picks it: the topmost one that
 * can take focus (a popup that cannot is passed over), else the activity's.
 */
private fun Tv.focusedWindow(): View {
    val global = Class.forName("android.view.WindowManagerGlobal")
    val views = global.getDeclaredField("mViews").apply { isAccessible = true }
        .get(global.getMethod("getInstance").invoke(null)) as List<*>
    return views.filterIsInstance<View>().lastOrNull {
        val flags = (it.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0
        it.isAttachedToWindow && flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0
    } ?: activity.window.decorView
}

/**
 * What a failing decoder of the device does: a playback error in the player on screen. Robolectric
 * has no decoders that could fail, so the error goes in through the player's own message queue and
 * reaches the app as any renderer error does (Player.Listener.onPlayerError).
 */
fun Tv.failPlayback() {
    val player = player() ?: error("no player on screen")
    runOnUiThread {
        player.createMessage { _, _ ->
            throw ExoPlaybackException.createForRenderer(
                IllegalStateException("decoder failed"), "MediaCodecVideoRenderer", 0, null, C.FORMAT_HANDLED,
                false, PlaybackException.ERROR_CODE_DECODING_FAILED,
            )
        }.send()
    }
}

/** The player of the first video surface on the screen, if one is there. */
fun Tv.player(): ExoPlayer? {
    fun players(v: View): List<ExoPlayer> = listOfNotNull((v as? PlayerView)?.player as? ExoPlayer) +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { players(g.getChildAt(it)) } } ?: emptyList())
    var found: ExoPlayer? = null
    runOnUiThread { found = players(activity.window.decorView).firstOrNull() }
    return found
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
    // A dialog (the logout confirmation) is a root of its own, drawn over the activity's.
    onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes().forEach { walk(it, false) }
    return out
}

/** The texts on the screen without the focus mark. */
fun Tv.shown() = texts().map { it.drop(2) }

/** Clicks [text] once it is on the screen: the screen before it may still be loading. */
fun Tv.clickShown(text: String) {
    repeat(20) { if (text !in shown()) settle() }
    onNodeWithText(text).performClick()
    settle()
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
