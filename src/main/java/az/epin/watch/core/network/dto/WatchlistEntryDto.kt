/*
 * Pairs an optional movie with a has_new_episode flag; a missing key gives null or false.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WatchlistEntryDto(
    val movie: MediaItemDto? = null,
    @SerialName("has_new_episode") val hasNewEpisode: Boolean = false,
)
