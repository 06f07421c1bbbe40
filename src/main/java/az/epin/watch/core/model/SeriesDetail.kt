/*
 * Immutable detail record for one series, bundling its metadata, genres, cast and seasons
 * together.
 */
package az.epin.watch.core.model

/**
 * The list fields default to empty, and inWatchlist defaults to false; every other field must be
 * passed.
 */
data class SeriesDetail(
    val id: Long,
    val slug: String,
    val title: String,
    val description: String?,
    val backdropUrl: String?,
    val posterUrl: String?,
    val releaseYear: Int?,
    val imdbRating: Double?,
    val genres: List<Genre> = emptyList(),
    val cast: List<CastMember> = emptyList(),
    val seasons: List<Season> = emptyList(),
    val trailerYoutubeId: String?,
    val inWatchlist: Boolean = false
)
