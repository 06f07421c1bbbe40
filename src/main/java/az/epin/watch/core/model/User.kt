/*
 * Only the id and full name are required; email, username and avatar URL may be null.
 */
package az.epin.watch.core.model

data class User(
    val id: Long,
    val fullName: String,
    val email: String?,
    val username: String?,
    val avatarUrl: String?
)
