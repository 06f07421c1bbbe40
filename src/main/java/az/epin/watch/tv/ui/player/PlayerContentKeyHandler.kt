/*
 * Maps remote and keyboard keys on the playback screen to player actions, and can be passed
 * wherever a (KeyEvent) -> Boolean is expected. It acts only on key-down events and only while
 * showTracks, showNext and showSuggest are all false. Otherwise it returns false so the key falls
 * through. Handled keys toggle play, seek ten seconds or open the track panel, and most also show
 * the controls and bump a shared interaction counter.
 */
package az.epin.watch.tv.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import az.epin.watch.core.player.PlayerTracks

/**
 * The playback screen's key map, a plain function of state the composable
 * already owns.
 */
internal class PlayerContentKeyHandler(
    private val showNext: Boolean,
    private val showSuggest: Boolean,
    private val viewModel: PlayerViewModel,
    private val showTracks: MutableState<Boolean>,
    private val controlsVisible: MutableState<Boolean>,
    private val interaction: MutableIntState,
    private val tracks: State<PlayerTracks>,
) : (KeyEvent) -> Boolean {

    override fun invoke(event: KeyEvent): Boolean = handleKey(event)

    fun handleKey(event: KeyEvent): Boolean {
        // Only KeyDown is handled, so a press and its release are not acted on twice.
        if (event.type != KeyEventType.KeyDown) return false
        // While a panel is open, keys are left to it.
        if (showTracks.value || showNext || showSuggest) return false
        return when (event.key) {
            Key.DirectionCenter,
            Key.Enter,
            Key.MediaPlayPause,
            Key.Spacebar -> {
                viewModel.togglePlay()
                wake()
                true
            }

            Key.DirectionLeft, Key.MediaRewind -> {
                viewModel.seekBy(-10_000L)
                wake()
                true
            }

            Key.DirectionRight, Key.MediaFastForward -> {
                viewModel.seekBy(10_000L)
                wake()
                true
            }

            Key.DirectionUp -> {
                // With track options, Up opens the panel without waking the controls; without them
                // it only wakes the controls.
                if (tracks.value.hasOptions) {
                    showTracks.value = true
                } else {
                    wake()
                }
                true
            }

            Key.DirectionDown -> {
                wake()
                true
            }

            else -> false
        }
    }

    /** Shows the controls and records the interaction. */
    private fun wake() {
        controlsVisible.value = true
        // The counter changes on every call, so observers see each key press even while the
        // controls are already visible.
        interaction.intValue++
    }
}
