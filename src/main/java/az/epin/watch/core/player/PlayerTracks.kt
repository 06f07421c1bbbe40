package az.epin.watch.core.player

/**
 * Snapshot of the audio + text track groups parsed from an ExoPlayer Tracks
 * object, for the player UI's track choices.
 */
data class PlayerTracks(
    val audio: List<TrackOption> = emptyList(),
    val text: List<TrackOption> = emptyList(),
    val textEnabled: Boolean = true
) {
    /** True when there is more than one audio track and/or any text track. */
    val hasOptions: Boolean get() = audio.size > 1 || text.isNotEmpty()
}
