package az.epin.watch.core.player

import android.content.Context
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.hls.HlsMediaSource
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Media3 ExoPlayer adapter for HLS streams. Wraps the player in an
 * immutable [PlayerUiState] exposed via StateFlow.
 *
 * Referer + Origin headers (and an optional bearer token) are attached once on
 * a shared [DefaultHttpDataSource.Factory] so the master playlist and every
 * variant + segment fetch carry them.
 */
class EpinPlayer(
    context: Context,
    authToken: String? = null
) {
    /**
     * Dispatchers.Main keeps the poll on the main thread. ExoPlayer must be used from the thread
     * it was built on, so build this on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val exo: ExoPlayer = ExoPlayer.Builder(context).build()

    private val _state = MutableStateFlow(PlayerUiState())
    val state: StateFlow<PlayerUiState> = _state.asStateFlow()

    private val _tracks = MutableStateFlow(PlayerTracks())
    val tracks: StateFlow<PlayerTracks> = _tracks.asStateFlow()

    private val requestHeaders: Map<String, String> = buildMap {
        put("Referer", "https://streaming.example/")
        put("Origin", "https://streaming.example")
        // A null or blank token adds no Authorization header.
        if (!authToken.isNullOrBlank()) put("Authorization", "Bearer $authToken")
    }

    private val httpFactory = DefaultHttpDataSource.Factory()
        .setUserAgent("EpinWatch-Android")
        // Follow redirects that switch between http and https only without a bearer token, so the
        // token is never sent on to a cleartext http address.
        .setAllowCrossProtocolRedirects(authToken.isNullOrBlank())
        .setDefaultRequestProperties(requestHeaders)

    private val listener: Player.Listener

    init {
        listener = object : Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                _state.value = _state.value.copy(isPlaying = isPlaying)
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                _state.value = _state.value.copy(
                    isBuffering = playbackState == Player.STATE_BUFFERING,
                    durationMs = exo.duration.coerceAtLeast(0),
                    isEnded = playbackState == Player.STATE_ENDED
                )
            }

            override fun onPlayerError(error: PlaybackException) {
                _state.value = _state.value.copy(
                    error = error.message ?: "Oxutma xətası",
                    errorCode = error.errorCodeName
                )
            }

            override fun onTracksChanged(tracks: Tracks) {
                rebuildTracks(tracks)
            }
        }
        exo.addListener(listener)

        scope.launch {
            // Periodic position poll for the progress bar.
            while (true) {
                // Polls every 500 ms, but only while playing or ready. Idle, buffering and ended
                // states keep the last published position.
                if (exo.isPlaying || exo.playbackState == Player.STATE_READY) {
                    _state.value = _state.value.copy(
                        positionMs = exo.currentPosition.coerceAtLeast(0),
                        durationMs = exo.duration.coerceAtLeast(0),
                        bufferedMs = exo.bufferedPosition.coerceAtLeast(0)
                    )
                }
                delay(500)
            }
        }
    }

    /**
     * Reads the current ExoPlayer track list and exposes it as adapter models.
     * Indices are encoded `"groupIndex:trackIndex"` so [selectTrack] can find
     * the matching track group again from [ExoPlayer.getCurrentTracks].
     */
    private fun rebuildTracks(tracks: Tracks) {
        val audio = mutableListOf<TrackOption>()
        val text = mutableListOf<TrackOption>()
        tracks.groups.forEachIndexed { gi, group ->
            val isAudio = group.type == C.TRACK_TYPE_AUDIO
            val isText = group.type == C.TRACK_TYPE_TEXT
            if (!isAudio && !isText) return@forEachIndexed
            for (ti in 0 until group.length) {
                if (!group.isTrackSupported(ti)) continue
                val f = group.getTrackFormat(ti)
                val label = f.label
                    ?: languageName(f.language)
                    ?: if (isAudio) "Səs ${audio.size + 1}" else "Altyazı ${text.size + 1}"
                val opt = TrackOption(
                    id = "$gi:$ti",
                    label = label,
                    selected = group.isTrackSelected(ti),
                    lang = f.language.takeIf { !it.isNullOrBlank() && it != C.LANGUAGE_UNDETERMINED }
                )
                if (isAudio) audio.add(opt) else text.add(opt)
            }
        }
        // Reports whether text rendering is switched off, not whether any text track is selected.
        val disabled = exo.trackSelectionParameters.disabledTrackTypes.contains(C.TRACK_TYPE_TEXT)
        _tracks.value = PlayerTracks(
            audio = audio,
            text = text,
            textEnabled = !disabled
        )
    }

    /** Locale display name for a language code, or null for a missing/undetermined code. */
    private fun languageName(code: String?): String? {
        if (code.isNullOrBlank() || code == C.LANGUAGE_UNDETERMINED) return null
        // The name is in the device's default locale. A code Java cannot name, or an empty name,
        // falls back to the code itself.
        val name = Locale(code).displayLanguage
        // Title-case first letter if we got a name back.
        return if (name.isNotEmpty()) name.replaceFirstChar { it.uppercase(Locale.ROOT) }
            .ifBlank { code } else code
    }

    /** Force a specific track via TrackSelectionOverride. Choosing a text
     *  track also re-enables text rendering. */
    fun selectTrack(id: String) {
        val parts = id.split(":")
        // A malformed id or an out-of-range group index makes this a silent no-op.
        val groupIdx = parts.getOrNull(0)?.toIntOrNull() ?: return
        val trackIdx = parts.getOrNull(1)?.toIntOrNull() ?: return
        val groups = exo.currentTracks.groups
        val group = groups.getOrNull(groupIdx) ?: return
        // setOverrideForType replaces any earlier override of the same track type, so each type
        // has at most one forced track.
        val override = TrackSelectionOverride(group.mediaTrackGroup, trackIdx)
        val params = exo.trackSelectionParameters.buildUpon()
            .setOverrideForType(override)
            .apply {
                if (group.type == C.TRACK_TYPE_TEXT) {
                    // If disableText had disabled the text type, that would keep the override from
                    // rendering.
                    setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                }
            }
            .build()
        // textEnabled reflects the new parameters at once. The selected flags refresh again when
        // onTracksChanged fires after the selection applies.
        exo.trackSelectionParameters = params
        // Re-emit so the UI's "selected" flags refresh.
        rebuildTracks(exo.currentTracks)
    }

    /** Disable all text/subtitle rendering. */
    fun disableText() {
        exo.trackSelectionParameters = exo.trackSelectionParameters.buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            .build()
        // textEnabled flips to false in this emission even before the renderer reacts.
        rebuildTracks(exo.currentTracks)
    }

    fun setMedia(hlsUrl: String, startPositionMs: Long = 0, playWhenReady: Boolean = true) {
        // A new stream starts from a fresh state, without the last one's position or error.
        _state.value = PlayerUiState()
        val source = HlsMediaSource.Factory(httpFactory)
            .createMediaSource(MediaItem.fromUri(hlsUrl))
        exo.setMediaSource(source)
        exo.prepare()
        // Seeks only for a positive start. Otherwise playback starts at the default position,
        // which is the live edge for a live stream.
        if (startPositionMs > 0) exo.seekTo(startPositionMs)
        // With playWhenReady false the player still prepares and buffers, then waits paused.
        exo.playWhenReady = playWhenReady
    }

    fun play() = exo.play()
    fun pause() = exo.pause()
    fun togglePlay() = if (exo.isPlaying) exo.pause() else exo.play()
    fun seekTo(positionMs: Long) = exo.seekTo(positionMs.coerceAtLeast(0))
    /**
     * Stepping back past the start is clamped to 0 by seekTo.
     */
    fun seekBy(deltaMs: Long) = seekTo(exo.currentPosition + deltaMs)

    fun release() {
        // Cancel the poll first so it never reads the player after release.
        scope.cancel()
        exo.removeListener(listener)
        exo.release()
    }
}
