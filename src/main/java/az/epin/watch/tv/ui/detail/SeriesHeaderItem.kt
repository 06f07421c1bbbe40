/*
 * Draws the top band of a series detail list: a cropped backdrop filling a 420 dp box, a gradient
 * fading into the base background colour, and a bottom-left column. The column holds the title,
 * optional meta and description lines, and an optional play button. The button appears only when a
 * resume episode is given. Its label depends on that episode's entry in the progress map, and a
 * click passes the episode's season, number, title and id to onPlayEpisode.
 */
package az.epin.watch.tv.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.Episode
import az.epin.watch.core.model.SeriesDetail
import az.epin.watch.tv.ui.components.FocusableButton
import coil.compose.AsyncImage

/**
 * Series header: backdrop image, title + meta line + description, CTA
 * button.
 */
@Composable
internal fun LazyItemScope.SeriesHeaderItem(
    series: SeriesDetail,
    resume: Episode?,
    progress: Map<Long, Int>,
    onPlayEpisode: (seasonNumber: Int, episodeNumber: Int, title: String, episodeId: Long) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(420.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Backdrop image — fills the header band top.
        AsyncImage(
            model = series.backdropUrl,
            contentDescription = series.title,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Dimming gradient so the text at the bottom-left reads well
        // against any backdrop.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0.3f to Color.Transparent,
                        1.0f to EpinColors.bgBase,
                    ),
                ),
        )
        // Foreground column, anchored bottom-left.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(start = 48.dp, end = 48.dp, bottom = 24.dp)
                .width(760.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = series.title,
                color = EpinColors.textStrong,
                fontSize = 42.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // Collects only the meta parts that exist, in rating, year, season-count order; for
            // example, rating 7.84, year 2019 and three seasons give ★ 7.8, then 2019, then the
            // count entry, joined with three spaces.
            val metaLine = buildList {
                // %.1f rounds to one decimal, and format uses the default locale, so the decimal
                // separator can be a comma on some devices.
                series.imdbRating?.let { add("★ %.1f".format(it)) }
                series.releaseYear?.let { add(it.toString()) }
                if (series.seasons.isNotEmpty()) add("${series.seasons.size} mövsüm")
            }
            // When no meta part is present the Text is skipped entirely, so no empty line takes up
            // a 10 dp slot in the spaced column.
            if (metaLine.isNotEmpty()) {
                Text(
                    text = metaLine.joinToString("   "),
                    color = EpinColors.textMuted,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            series.description?.let {
                // Capped at two lines because the column grows upward from the bottom of the
                // fixed-height band, so a long description would push the title higher.
                Text(
                    text = it,
                    color = EpinColors.text,
                    fontSize = 14.sp,
                    maxLines = 2,
                )
            }
            // Resume / Watch CTA. Resume shows "Davam et" only when the
            // watch progress is in the partial-watch range (1-99%).
            if (resume != null) {
                // An episode missing from the progress map counts as 0, which falls outside 1..99
                // and gets the plain watch label; for example, 45 gives the resume label, while 0
                // or 100 give the watch label.
                val watchPct = progress[resume.id] ?: 0
                val inProgress = watchPct in 1..99
                val ctaLabel = if (inProgress) {
                    "Davam et: S${resume.seasonNumber}E${resume.episodeNumber}"
                } else {
                    "İzlə: S${resume.seasonNumber}E${resume.episodeNumber}"
                }
                // Both labels call onPlayEpisode with the same episode, so progress changes only
                // the button text.
                FocusableButton(
                    label = ctaLabel,
                    icon = "▶",
                    primary = true,
                    onClick = { onPlayEpisode(resume.seasonNumber, resume.episodeNumber, resume.title, resume.id) },
                )
            }
        }
    }
}
