package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to defaults; description comes from "overview". A season's own number wins
 * over season_number when the episode is mapped inside a SeasonDto.
 */
@Serializable
data class EpisodeDto(
    val id: Long = 0,
    @SerialName("season_number") val seasonNumber: Int = 1,
    @SerialName("episode_number") val episodeNumber: Int = 1,
    val title: String = "",
    @SerialName("overview") val description: String? = null,
    @SerialName("thumbnail_url") val thumbnailUrl: String? = null,
    @SerialName("duration_minutes") val durationMinutes: Int? = null,
    @SerialName("hls_url") val hlsUrl: String? = null,
)
