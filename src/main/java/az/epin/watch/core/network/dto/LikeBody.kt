/*
 * Serializable payload with one required integer field, encoded under the key "value".
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LikeBody(val value: Int)
