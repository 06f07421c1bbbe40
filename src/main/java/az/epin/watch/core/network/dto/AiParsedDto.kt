/*
 * Decoded JSON payload of titles plus optional moods, genres, type, year bounds, minimum rating
 * and quip; missing keys become empty lists or null.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AiParsedDto(
    val titles: List<AiParsedTitleDto> = emptyList(),
    val moods: List<String> = emptyList(),
    val genres: List<String> = emptyList(),
    val type: String? = null,
    @SerialName("year_from") val yearFrom: Int? = null,
    @SerialName("year_to") val yearTo: Int? = null,
    @SerialName("min_rating") val minRating: Double? = null,
    val quip: String? = null
)
