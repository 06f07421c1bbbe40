/*
 * Describes one series' detail record as decoded by kotlinx.serialization, renaming snake_case
 * JSON keys such as overview and poster_url onto Kotlin properties.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key absent from the JSON decodes to 0, an empty string or
 * list, null or false instead of failing.
 */
@Serializable
data class SeriesDetailDto(
    val id: Long = 0,
    val slug: String = "",
    val title: String = "",
    @SerialName("overview") val description: String? = null,
    @SerialName("backdrop_url") val backdropUrl: String? = null,
    @SerialName("poster_url") val posterUrl: String? = null,
    @SerialName("release_year") val releaseYear: Int? = null,
    @SerialName("imdb_rating") val imdbRating: Double? = null,
    @SerialName("dub_languages") val dubLanguages: List<String> = emptyList(),
    val genres: List<GenreDto> = emptyList(),
    val cast: List<CastDto> = emptyList(),
    val seasons: List<SeasonDto> = emptyList(),
    @SerialName("trailer_url") val trailerYoutubeId: String? = null,
    @SerialName("in_watchlist") val inWatchlist: Boolean = false,
)
