/*
 * Serializable wrapper that encodes one notification id under the field id.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class NotificationIdBody(val id: String)
