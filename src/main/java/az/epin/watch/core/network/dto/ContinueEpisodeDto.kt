package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

/**
 * The episode nested in a continue-watching row; its series, when present, supplies the row's id,
 * slug, title and art.
 */
@Serializable
data class ContinueEpisodeDto(
    val id: Long? = null,
    val title: String? = null,
    val series: ContinueMediaDto? = null,
)
