package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A continue-watching row. Top-level keys are all optional: the mapper falls back to the nested
 * movie, series or episode for id, slug, title and art, and drops a row that has neither.
 */
@Serializable
data class ContinueItemDto(
    val id: Long? = null,
    val slug: String? = null,
    val type: String? = null,
    val title: String? = null,
    @SerialName("poster_url") val posterUrl: String? = null,
    @SerialName("backdrop_url") val backdropUrl: String? = null,
    val percentage: Double = 0.0,
    val completed: Boolean = false,
    @SerialName("episode_id") val episodeId: Long? = null,
    @SerialName("season_number") val seasonNumber: Int? = null,
    val movie: ContinueMediaDto? = null,
    val series: ContinueMediaDto? = null,
    val episode: ContinueEpisodeDto? = null,
)
