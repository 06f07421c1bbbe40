package az.epin.watch.core.player

/**
 * Immutable snapshot of the live ExoPlayer state. EpinPlayer publishes a new
 * copy on each listener event and on its periodic position poll rather than
 * exposing Media3's mutable Player API directly.
 */
data class PlayerUiState(
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val isEnded: Boolean = false,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val bufferedMs: Long = 0L,
    val error: String? = null,
    val errorCode: String? = null
) {
    /**
     * For example, 30000 of 120000 ms gives 0.25. A zero duration, as when unknown, gives 0.
     */
    val progress: Float
        get() = if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
}
