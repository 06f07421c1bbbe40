/*
 * Holds one watch-progress record as serialized JSON, mapping snake_case keys onto camelCase
 * properties.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding fills in absent keys instead of failing, and either id
 * may be null.
 */
@Serializable
data class WatchProgressDto(
    val id: Long = 0,
    @SerialName("movie_id") val movieId: Long? = null,
    @SerialName("episode_id") val episodeId: Long? = null,
    /** Seconds */
    @SerialName("current_time") val currentTimeSec: Double = 0.0,
    /** Seconds */
    @SerialName("duration") val durationSec: Double = 0.0,
    val percentage: Double = 0.0,
    val completed: Boolean = false,
    /** ISO-8601 */
    @SerialName("last_watched_at") val lastWatchedIso: String = "",
)
