package az.epin.watch.core.model

/** A titled row of media items, identified by [key]. */
data class ContentRow(
    val key: String,
    val title: String,
    val items: List<MediaItem>,
)
