/*
 * Serializable playback position record whose key joins account, profile, movie and episode ids,
 * so null ids appear as "null".
 */
package az.epin.watch.core.data.progress

import kotlinx.serialization.Serializable

@Serializable
data class ProgressEntry(
    val account: String,
    val profileId: Long?,
    val movieId: Long?,
    val episodeId: Long?,
    val positionSec: Long,
    val durationSec: Long,
    val createdAtMs: Long
) {
    val key: String get() = "$account|$profileId|$movieId|$episodeId"
}
