package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A resolved stream. A missing stream_url decodes as empty, which the player treats as no media.
 */
@Serializable
data class StreamDto(
    @SerialName("stream_url") val streamUrl: String = "",
)
