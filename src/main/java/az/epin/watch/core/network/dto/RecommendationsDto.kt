/*
 * Holds a decoded recommendations payload; each field has a default, so absent JSON keys give
 * empty lists or a false cold_start flag.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RecommendationsDto(
    @SerialName("for_you") val forYou: List<MediaItemDto> = emptyList(),
    val because: List<BecauseRowDto> = emptyList(),
    @SerialName("cold_start") val coldStart: Boolean = false,
)
