/*
 * Holds one saved playback position: time and duration in seconds, a percentage and a completed
 * flag.
 */
package az.epin.watch.core.model

data class WatchProgress(
    val id: Long, val movieId: Long?, val episodeId: Long?,
    val currentTimeSec: Long, val durationSec: Long,
    val percentage: Int, val completed: Boolean,
    val lastWatchedIso: String,
)
