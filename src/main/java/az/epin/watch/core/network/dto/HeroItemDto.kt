/*
 * Holds one featured item decoded from JSON by kotlinx.serialization, mapping snake_case keys onto
 * camelCase properties; description is read from the overview key.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing keys still decode: type falls back to movie, and
 * nullable fields stay null.
 */
@Serializable
data class HeroItemDto(
    val id: Long = 0,
    val slug: String = "",
    val type: String = "movie",
    val title: String = "",

    @SerialName("overview")
    val description: String? = null,

    @SerialName("backdrop_url")
    val backdropUrl: String = "",

    @SerialName("logo_url")
    val logoUrl: String? = null,

    @SerialName("imdb_rating")
    val imdbRating: Double? = null,

    @SerialName("release_year")
    val releaseYear: Int? = null,

    @SerialName("duration_minutes")
    val durationMinutes: Int? = null,

    val genres: List<GenreDto> = emptyList(),

    @SerialName("dub_languages")
    val dubLanguages: List<String> = emptyList(),
)
