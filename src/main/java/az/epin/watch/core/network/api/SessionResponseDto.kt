/*
 * Serializable body with optional error and message fields; a key missing from the JSON decodes as
 * null.
 */
package az.epin.watch.core.network.api

import kotlinx.serialization.Serializable

@Serializable
data class SessionResponseDto(
    val error: String? = null,
    val message: String? = null,
)
