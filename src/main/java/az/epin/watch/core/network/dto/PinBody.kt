/*
 * Serializable wrapper for one pin string, which is required because it has no default.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PinBody(
    val pin: String,
)
