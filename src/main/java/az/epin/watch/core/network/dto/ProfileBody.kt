/*
 * Serializable profile payload in which every field defaults to null, so a caller sets only the
 * fields it needs; isKids is read and written under the JSON key is_kids.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProfileBody(
    val name: String? = null,
    val avatar: String? = null,
    val pin: String? = null,
    @SerialName("is_kids") val isKids: Boolean? = null,
)
