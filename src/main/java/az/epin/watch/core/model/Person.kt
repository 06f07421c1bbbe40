package az.epin.watch.core.model

/** A cast/crew person. */
data class Person(
    val id: Long,
    val name: String,
    val photoUrl: String?,
    val creditsCount: Int,
    /** Role label (character / department), when known. */
    val role: String? = null,
)
