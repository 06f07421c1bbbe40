package az.epin.watch.core.model

/**
 * A TV-show episode.
 */
data class Episode(
    val id: Long,
    val seasonNumber: Int,
    val episodeNumber: Int,
    val title: String,
    val description: String?,
    val thumbnailUrl: String?,
    val durationMinutes: Int?,
    val hlsUrl: String?,
)
