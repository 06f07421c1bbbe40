/*
 * Maps a JSON object with snake_case keys to a manage token, its expiry and an optional list of
 * method names.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys absent from the JSON decode to an empty token, zero expiry and null methods.
 */
@Serializable
data class ManageTicketDto(
    @SerialName("manage_token") val manageToken: String = "",
    @SerialName("expires_in") val expiresIn: Long = 0L,
    val methods: List<String>? = null,
)
