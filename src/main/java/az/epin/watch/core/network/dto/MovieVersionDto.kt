/*
 * Decoded movie version; every field has a default, so absent JSON keys still deserialize.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MovieVersionDto(
    val slug: String = "",
    val title: String = "",
    @SerialName("poster_url") val posterUrl: String? = null,
    val year: Int? = null,
    val type: String = "movie",
)
