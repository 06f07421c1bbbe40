/*
 * A page of notifications: missing data decodes as an empty list, and missing meta as null.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class NotificationPageDto(
    val data: List<NotificationDto> = emptyList(),
    val meta: PageMetaDto? = null,
)
