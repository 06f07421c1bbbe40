/*
 * Immutable record of one movie's full details, gathering identifiers, artwork URLs, ratings,
 * people, playback sources, watchlist state and related titles in one value.
 */
package az.epin.watch.core.model

/**
 * Callers must pass the nullable scalar fields explicitly; lists default to empty and inWatchlist
 * to false.
 */
data class MovieDetail(
    val id: Long,
    val slug: String,
    val title: String,
    val description: String?,
    val backdropUrl: String?,
    val posterUrl: String?,
    val logoUrl: String? = null,
    val certification: String? = null,
    val releaseYear: Int?,
    val imdbRating: Double?,
    val durationMinutes: Int?,
    val genres: List<Genre> = emptyList(),
    val cast: List<CastMember> = emptyList(),
    val crew: List<CrewMember> = emptyList(),
    val keywords: List<Keyword> = emptyList(),
    val hlsUrl: String?,
    val trailerYoutubeId: String?,
    val inWatchlist: Boolean = false,
    val similar: List<MediaItem> = emptyList(),
    val collectionName: String? = null,
    val versions: List<MediaItem> = emptyList(),
)
