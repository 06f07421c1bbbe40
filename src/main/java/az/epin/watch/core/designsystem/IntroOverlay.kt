package az.epin.watch.core.designsystem

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/**
 * Full-screen brand intro (`res/raw/intro`) shown before a title starts from the beginning.
 *
 * Plays the clip on its own short-lived ExoPlayer, so the title's player stays paused and
 * untouched underneath, then calls [onDone] exactly once: when the clip ends, or when it cannot be
 * played (a missing or undecodable file must never keep the title from starting).
 */
@Composable
fun IntroOverlay(
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The listener below is registered once; this keeps it calling the caller's latest lambda.
    val currentOnDone by rememberUpdatedState(onDone)
    // End and error can both fire; only the first one reaches the caller.
    var finished by remember { mutableStateOf(false) }
    val finish: () -> Unit = {
        if (!finished) {
            finished = true
            currentOnDone()
        }
    }

    val player = remember { ExoPlayer.Builder(context).build() }

    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) finish()
            }

            override fun onPlayerError(error: PlaybackException) {
                finish()
            }
        }
        // The listener goes on before prepare(), so an immediate failure is not missed.
        player.addListener(listener)
        player.setMediaItem(MediaItem.fromUri(introUri(context)))
        player.playWhenReady = true
        player.prepare()
        onDispose {
            // The overlay leaves composition once the caller reacts to onDone (or the screen
            // closes), and the clip's decoder and audio are freed with it.
            player.removeListener(listener)
            player.release()
        }
    }

    Box(modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    // The intro is not seekable or pausable; no controller is drawn.
                    useController = false
                    setBackgroundColor(android.graphics.Color.BLACK)
                    this.player = player
                }
            },
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * `android.resource://<package>/<id>`, the form Media3's default data source reads raw
 * resources from.
 */
private fun introUri(context: Context): Uri = Uri.Builder()
    .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
    .authority(context.packageName)
    .path(R.raw.intro.toString())
    .build()
