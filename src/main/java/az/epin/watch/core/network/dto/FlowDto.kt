/*
 * Describes a flow response decoded with kotlinx.serialization: a session id, mode, runtime,
 * moods, a readiness flag and items.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so JSON without a key decodes to an empty value, "balanced" or
 * false instead of failing.
 */
@Serializable
data class FlowDto(
    @SerialName("session_id") val sessionId: String = "",
    val mode: String = "balanced",
    val runtime: String = "balanced",
    val moods: List<String> = emptyList(),
    @SerialName("taste_ready") val tasteReady: Boolean = false,
    val items: List<FlowItemDto> = emptyList(),
)
