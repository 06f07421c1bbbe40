/*
 * Holds a profile's name, optional avatar, and PIN flag; isKids defaults to false.
 */
package az.epin.watch.core.model

data class WatchProfile(
    val id: Long,
    val name: String,
    val avatar: String?,
    val hasPin: Boolean,
    val isKids: Boolean = false
)
