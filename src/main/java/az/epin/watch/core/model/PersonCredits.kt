package az.epin.watch.core.model

/** A person together with their credits. */
data class PersonCredits(
    val person: Person,
    val credits: List<MediaItem>,
)
