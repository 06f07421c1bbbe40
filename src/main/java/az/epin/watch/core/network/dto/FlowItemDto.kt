/*
 * Holds one item decoded from JSON with kotlinx.serialization; snake_case keys map to camelCase
 * properties through SerialName, and genres arrive as nested GenreDto objects.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes; for example, an
 * absent type becomes movie.
 */
@Serializable
data class FlowItemDto(
    val id: Long = 0,
    val slug: String = "",
    val title: String = "",
    val type: String = "movie",
    val overview: String? = null,
    @SerialName("poster_url") val posterUrl: String? = null,
    @SerialName("backdrop_url") val backdropUrl: String? = null,
    @SerialName("release_year") val releaseYear: Int? = null,
    val runtime: Int? = null,
    @SerialName("imdb_rating") val imdbRating: Double? = null,
    @SerialName("dub_languages") val dubLanguages: List<String> = emptyList(),
    val genres: List<GenreDto> = emptyList(),
    val reason: String = "",
    val match: Int = 0,
)
