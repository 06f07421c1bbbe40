/*
 * Reads the playback_markers JSON key into a list, which stays empty when the key is missing.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlaybackMetadataDto(
    @SerialName("playback_markers")
    val playbackMarkers: List<PlaybackMarkerDto> = emptyList(),
)
