package az.epin.watch.core.player

/** A selectable player track. */
data class TrackOption(
    val id: String,
    val label: String,
    val selected: Boolean,
    val lang: String? = null,
)
