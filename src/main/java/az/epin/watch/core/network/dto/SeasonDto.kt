/*
 * Holds a decoded season; absent JSON keys fall back to season number 1, a null title and no
 * episodes.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SeasonDto(
    @SerialName("season_number") val seasonNumber: Int = 1,
    val title: String? = null,
    val episodes: List<EpisodeDto> = emptyList(),
)
