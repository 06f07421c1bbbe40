package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A "because you watched" group: the seed title's slug names the row, items fill it. Missing keys
 * decode as empty, and an empty group yields no row.
 */
@Serializable
data class BecauseRowDto(
    @SerialName("seed_slug") val seedSlug: String = "",
    val title: String = "",
    val items: List<MediaItemDto> = emptyList(),
)
