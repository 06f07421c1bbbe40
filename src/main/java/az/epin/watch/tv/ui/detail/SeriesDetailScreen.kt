/*
 * Renders the detail page for a TV series from a view model's state: a spinner while loading, an
 * error message, or a scrollable list. SeriesDetailScreen collects the state stream. On success it
 * passes the series, a per-episode progress map, the set of completed episode ids and the resume
 * episode down to SeriesContent. SeriesContent keeps the selected season index in local state and
 * lays out a header, an optional season row, that season's episodes and an optional cast row. Each
 * EpisodeRow tracks its own focus. Playback and person navigation go back out through the
 * callbacks.
 */
package az.epin.watch.tv.ui.detail

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.Episode
import az.epin.watch.core.model.SeriesDetail
import az.epin.watch.tv.ui.browse.formatDuration
import coil.compose.AsyncImage

/**
 * Colour of the bar that drawCurrentMarker paints on the row of the resume episode.
 */
private val currentMarkerColor = EpinColors.indigo

/**
 * Serialın detal səhifəsi: başlıq, mövsüm tabları, epizodlar və aktyor heyəti.
 */
@Composable
fun SeriesDetailScreen(
    slug: String,
    onPlayEpisode: (season: Int, episode: Int, title: String, episodeId: Long?) -> Unit,
    onBack: () -> Unit,
    onOpenPerson: (personId: Long) -> Unit,
    model: SeriesDetailViewModel = hiltViewModel(),
) {
    // Remote-dakı Back düyməsi onBack-ə ötürülür.
    BackHandler(onBack = onBack)
    // This recomposes on each new state the view model emits; collection pauses while the
    // lifecycle is below STARTED.
    val uiState by model.state.collectAsStateWithLifecycle()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(EpinColors.bgBase),
        contentAlignment = Alignment.TopStart,
    ) {
        // The delegated uiState cannot be smart-cast, so it is bound to a local val; each branch
        // can then read its subclass fields, such as message or series.
        when (val state = uiState) {
            is SeriesDetailUiState.Loading -> {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = EpinColors.indigo,
                )
            }
            is SeriesDetailUiState.Error -> {
                Text(
                    text = state.message,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(48.dp),
                    color = EpinColors.textMuted,
                )
            }
            is SeriesDetailUiState.Success -> {
                // The content is composed only in the Success branch, so SeriesContent never sees
                // a missing series.
                SeriesContent(
                    detail = state.series,
                    progress = state.progress,
                    completed = state.completed,
                    resume = state.resume,
                    onPlayEpisode = onPlayEpisode,
                    onOpenPerson = onOpenPerson,
                )
            }
        }
    }
}

@Composable
private fun SeriesContent(
    detail: SeriesDetail,
    progress: Map<Long, Int>,
    completed: Set<Long>,
    resume: Episode?,
    onPlayEpisode: (Int, Int, String, Long?) -> Unit,
    onOpenPerson: (Long) -> Unit,
) {
    // Index into detail.seasons, starting at the first season. SeasonRowItem receives this state
    // object itself, so a season it selects re-runs the lookup below.
    val selectedSeason = remember { mutableIntStateOf(0) }
    // getOrNull yields null when seasons is empty or the index is past the end, so the episode
    // list then becomes empty instead of throwing.
    val season = detail.seasons.getOrNull(selectedSeason.intValue)

    // Epizodu "S1E2 · Ad" başlığı ilə oynadır.
    fun play(episode: Episode) {
        // The arguments follow the callback's order: season, episode, the built title, then the
        // id.
        onPlayEpisode(
            episode.seasonNumber,
            episode.episodeNumber,
            "S${episode.seasonNumber}E${episode.episodeNumber} · ${episode.title}",
            episode.id,
        )
    }

    LazyColumn(
        contentPadding = PaddingValues(bottom = 48.dp),
    ) {
        item {
            // The header gets the raw onPlayEpisode rather than play, so any title it passes is
            // built inside the header.
            SeriesHeaderItem(
                series = detail,
                resume = resume,
                progress = progress,
                onPlayEpisode = onPlayEpisode,
            )
        }

        // With a single season there is nothing to switch, so the index stays at 0 and no tab row
        // is shown.
        if (detail.seasons.size > 1) {
            item {
                SeasonRowItem(series = detail, seasonIndex = selectedSeason)
            }
        }

        val episodes = season?.episodes ?: emptyList()
        // No key is given, so items are identified by position. An episode missing from progress
        // gets 0, which hides its bar. isCurrent is false whenever resume is null.
        items(episodes) { episode ->
            EpisodeRow(
                episode = episode,
                progress = progress[episode.id] ?: 0,
                completed = episode.id in completed,
                isCurrent = episode.id == resume?.id,
                onClick = { play(episode) },
            )
        }

        // The cast row is omitted entirely when the cast list is empty.
        if (detail.cast.isNotEmpty()) {
            item {
                CastRow(cast = detail.cast, onOpenPerson = onOpenPerson)
            }
        }
    }
}

@Composable
private fun EpisodeRow(
    episode: Episode,
    progress: Int,
    completed: Boolean,
    isCurrent: Boolean,
    onClick: () -> Unit,
) {
    // Focus is held per row and only changes the background colour below.
    var focused by remember { mutableStateOf(false) }
    // Modifier order matters here. The outer padding sits outside the rounded clip, so rows keep
    // gaps between them. onFocusChanged comes before clickable so it sees this row's own focus.
    // The last padding sits inside the clickable area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 48.dp, vertical = 6.dp)
            .clip(RoundedCornerShape(12.dp))
            // Fokusda hover rəngi.
            .background(if (focused) EpinColors.surfaceHover else EpinColors.surface)
            // isCurrent: indigo 4-dp sol-border vizual-cue.
            .then(if (isCurrent) Modifier.drawCurrentMarker() else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A fixed 160×90 dp (16:9) thumbnail. The surface2 background shows while the image loads
        // or when it fails.
        Box(
            modifier = Modifier
                .width(160.dp)
                .height(90.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(EpinColors.surface2),
        ) {
            AsyncImage(
                model = episode.thumbnailUrl,
                contentDescription = episode.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // 0 means not started and 100 means finished, so only partial progress draws the bar.
            // For example, progress 40 fills 40 / 100f = 0.4 of the 160 dp width, which is 64 dp.
            if (progress in 1..99) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(5.dp)
                        .background(Color(0x80000000))
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(progress / 100f)
                            .height(5.dp)
                            .background(EpinColors.indigo),
                    )
                }
            }
        }
        // The text column has a fixed width, so long titles and descriptions are cut by maxLines
        // rather than pushing the duration off the row.
        Column(
            modifier = Modifier.width(600.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight with fill = false lets the title shrink to leave room for the badge
                // without stretching to fill the row.
                Text(
                    text = "${episode.episodeNumber}. ${episode.title}",
                    modifier = Modifier.weight(1f, fill = false),
                    color = EpinColors.textStrong,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                )
                // Completed takes priority over the percentage. A completed episode with progress
                // 50 shows only the watched badge, although the thumbnail bar still appears
                // because it checks progress alone.
                if (completed) {
                    Text(
                        text = "✓ İzlənib",
                        color = EpinColors.indigo,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                } else if (progress in 1..99) {
                    Text(
                        text = "$progress%",
                        color = EpinColors.indigo,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }
            // The description line is left out when the episode has none.
            episode.description?.let {
                Text(
                    text = it,
                    color = EpinColors.textMuted,
                    fontSize = 13.sp,
                    maxLines = 2,
                )
            }
        }
        // Duration is shown only when it is non-null and positive, so 0 or null leaves the right
        // side empty.
        episode.durationMinutes?.takeIf { it > 0 }?.let {
            Text(
                text = formatDuration(it),
                color = EpinColors.textSoft,
                fontSize = 12.sp,
            )
        }
    }
}

/**
 * Sol kənarda 4-dp indigo çubuq.
 */
private fun Modifier.drawCurrentMarker(): Modifier =
    this.drawBehind {
        // The 4 dp width is converted with the draw scope's density. The rect starts at the origin
        // and keeps the full row height. It is drawn behind the content but after the background,
        // and it is clipped by the row's rounded corners.
        val barWidthPx = 4.dp.toPx()
        drawRect(
            color = currentMarkerColor,
            size = size.copy(width = barWidthPx),
        )
    }
