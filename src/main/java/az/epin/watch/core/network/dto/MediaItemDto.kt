package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A catalog card. Every property has a default, so a payload missing any key still decodes; a
 * missing type becomes "movie".
 */
@Serializable
data class MediaItemDto(
    val id: Long = 0,
    val slug: String = "",
    val type: String = "movie",
    val title: String = "",
    @SerialName("poster_url") val posterUrl: String? = null,
    @SerialName("backdrop_url") val backdropUrl: String? = null,
    @SerialName("release_year") val releaseYear: Int? = null,
    @SerialName("imdb_rating") val imdbRating: Double? = null,
    @SerialName("duration_minutes") val durationMinutes: Int? = null,
    val genres: List<GenreDto> = emptyList(),
    @SerialName("dub_languages") val dubLanguages: List<String> = emptyList(),
)
