/*
 * Maps a JSON object of two snake_case flags to in-app and email settings for new-episode
 * notifications.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Either flag missing from the JSON decodes as true.
 */
@Serializable
data class MediaNotificationPrefsDto(
    @SerialName("new_episode_inapp") val newEpisodeInapp: Boolean = true,
    @SerialName("new_episode_email") val newEpisodeEmail: Boolean = true,
)
