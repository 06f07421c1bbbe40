/*
 * Renders the episode at a lazy-list index as an EpisodeRow, looking up its progress, completion
 * and resume state by episode id.
 */
package az.epin.watch.tv.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import az.epin.watch.core.model.Episode

class EpisodeItemContent(
    private val items: List<Episode>,
    private val progress: Map<Long, Int>,
    private val completed: Set<Long>,
    private val resume: Episode?,
    private val onPlayEpisode: (Int, Int, String, Long) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val episode = items[index]
        // Episodes missing from progress start at position 0, and with no resume episode the
        // null-safe comparison leaves isResume false.
        EpisodeRow(
            episode = episode,
            position = progress[episode.id] ?: 0,
            isCompleted = episode.id in completed,
            isResume = resume?.id == episode.id,
            onPlay = { seriesContentPlay(onPlayEpisode, episode) },
        )
    }
}
