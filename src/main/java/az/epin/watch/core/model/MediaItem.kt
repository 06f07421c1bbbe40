/*
 * Describes one MOVIE or SERIES entry; poster, backdrop, year, rating and duration may be null.
 */
package az.epin.watch.core.model

/**
 * When omitted, progress defaults to 0 and genres to an empty list.
 */
data class MediaItem(
    val id: Long,
    val slug: String,
    val type: MediaType,
    val title: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val releaseYear: Int?,
    val imdbRating: Double?,
    val durationMinutes: Int?,
    val genres: List<Genre> = emptyList(),
    val progress: Int = 0,
    /** Dubbing languages (e.g. ["AZ","EN"]); empty by default. */
    val dubLanguages: List<String> = emptyList(),
)
