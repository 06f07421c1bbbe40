package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Absent keys decode to id 0 and empty strings; the catalog drops genres whose slug is blank.
 */
@Serializable
data class GenreDto(
    val id: Int = 0,
    val name: String = "",
    val slug: String = "",
)
