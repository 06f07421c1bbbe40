/*
 * Request body for reporting playback position, serialized with snake_case keys.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Both IDs are raw JsonElement values, so a JSON number or string is sent unchanged without
 * conversion.
 */
@Serializable
data class ProgressBody(
    @SerialName("movie_id") val movieId: JsonElement,
    @SerialName("episode_id") val episodeId: JsonElement,
    @SerialName("current_time") val currentTime: Long,
    val duration: Long
)
