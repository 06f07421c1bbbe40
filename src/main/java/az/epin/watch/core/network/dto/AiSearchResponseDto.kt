package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Result of an AI search: the matched items in `data`, the parsed query in
 * `parsed`, an optional `quip` and `message`, and paging info (`last_page`
 * is the only snake_case key).
 */
@Serializable
data class AiSearchResponseDto(
    val data: List<MediaItemDto> = emptyList(),
    val parsed: AiParsedDto? = null,
    val quip: String? = null,
    val page: Int? = null,
    @SerialName("last_page") val lastPage: Int? = null,
    val message: String? = null,
)
