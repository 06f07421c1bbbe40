/*
 * Request body that serializes to a JSON object with one movie_id field.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HideContinueBody(
    @SerialName("movie_id") val movieId: Long,
)
