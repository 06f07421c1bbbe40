/*
 * Pairs a person with credited media items, defaulting either when absent.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PersonCreditsDto(
    val person: PersonDto = PersonDto(),
    val credits: List<MediaItemDto> = emptyList(),
)
