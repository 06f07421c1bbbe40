/*
 * Describes one notification as kotlinx.serialization decodes it from a network payload.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys fall back to empty, null or false, and createdAt alone reads the JSON key
 * created_at.
 */
@Serializable
data class NotificationDto(
    val id: String = "",
    val kind: String = "",
    val category: String? = null,
    val tone: String? = null,
    val title: String = "",
    val message: String = "",
    val image: String? = null,
    val link: String? = null,
    val action: String? = null,
    val read: Boolean = false,
    @SerialName("created_at") val createdAt: String? = null,
)
