/*
 * Serializable request body for starting a session; three fields map to snake_case JSON keys,
 * while title keeps its name.
 */
package az.epin.watch.core.network.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SessionStartBody(
    @SerialName("device_token") val deviceToken: String,
    @SerialName("device_name")  val deviceName: String,
    @SerialName("movie_slug")   val movieSlug: String,
    val title: String,
)
