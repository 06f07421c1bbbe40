/*
 * Immutable value with an id and name, where character and photoUrl may be null.
 */
package az.epin.watch.core.model

data class CastMember(
    val id: Long,
    val name: String,
    val character: String?,
    val photoUrl: String?,
)
