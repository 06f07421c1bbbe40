package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One playback marker (for example "intro" or "credits") with its start and end in seconds.
 * Absent keys decode to an empty type and zero times.
 */
@Serializable
data class PlaybackMarkerDto(
    val type: String = "",
    @SerialName("start_time") val startSec: Double = 0.0,
    @SerialName("end_time") val endSec: Double = 0.0,
)
