/*
 * Holds one season's number, optional title, and episodes, empty unless given.
 */
package az.epin.watch.core.model

data class Season(
    val seasonNumber: Int,
    val title: String?,
    val episodes: List<Episode> = emptyList()
)
