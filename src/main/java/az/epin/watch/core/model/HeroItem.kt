/*
 * Holds one title's display data; backdropUrl is required here, unlike MediaItem, where it may be
 * null.
 */
package az.epin.watch.core.model

data class HeroItem(
    val id: Long,
    val slug: String,
    val type: MediaType,
    val title: String,
    val description: String?,
    val backdropUrl: String,
    val logoUrl: String?,
    val imdbRating: Double?,
    val releaseYear: Int?,
    val durationMinutes: Int?,
    val genres: List<Genre> = emptyList(),
)
