/*
 * Models the JSON body for one movie's details with kotlinx.serialization, holding genre, cast,
 * crew, keyword, similar-item and version lists as their own DTO types.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MovieDetailDto(
    val id           : Long             = 0,
    val slug         : String           = "",
    val title        : String           = "",
    @SerialName("overview")
    val description  : String?          = null,
    @SerialName("backdrop_url")
    val backdropUrl  : String?          = null,
    @SerialName("poster_url")
    val posterUrl    : String?          = null,
    @SerialName("logo_url")
    val logoUrl      : String?          = null,
    val certification: String?          = null,
    @SerialName("release_year")
    val releaseYear  : Int?             = null,
    @SerialName("imdb_rating")
    val imdbRating   : Double?          = null,
    @SerialName("duration_minutes")
    val durationMinutes: Int?           = null,
    @SerialName("dub_languages")
    val dubLanguages : List<String>     = emptyList(),
    val genres       : List<GenreDto>       = emptyList(),
    val cast         : List<CastDto>        = emptyList(),
    val crew         : List<CrewDto>        = emptyList(),
    val keywords     : List<KeywordDto>     = emptyList(),
    @SerialName("hls_url")
    val hlsUrl       : String?          = null,
    @SerialName("trailer_url")
    val trailerYoutubeId: String?       = null,
    @SerialName("in_watchlist")
    val inWatchlist  : Boolean          = false,
    val similar      : List<MediaItemDto>   = emptyList(),
    /** Kolleksiya varsa adı (yoxdursa null) */
    @SerialName("collection_name")
    val collectionName: String?         = null,
    /** Related versions */
    val versions     : List<MovieVersionDto> = emptyList(),
)
