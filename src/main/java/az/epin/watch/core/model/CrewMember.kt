/*
 * Immutable value with an id, name and non-null job, where only photoUrl may be null.
 */
package az.epin.watch.core.model

data class CrewMember(
    val id: Long,
    val name: String,
    val job: String,
    val photoUrl: String?,
)
