/*
 * Renders a movie's detail page for TV. MovieDetailScreen observes the view model's state and
 * shows a spinner, an error message or the full content. MovieContent lays out a scrolling column:
 * a hero area with backdrop, logo or title, meta and crew lines, description and a play button,
 * followed by optional rows for versions, cast, similar titles and keywords. The navigation
 * callbacks pass unchanged into those rows. The play button is tied to a FocusRequester, and
 * LaunchedFocus asks for focus on it once the content enters composition.
 */
package az.epin.watch.tv.ui.detail

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.foundation.layout.PaddingValues
import coil.compose.AsyncImage

import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.MediaType
import az.epin.watch.core.model.MovieDetail
import az.epin.watch.tv.ui.browse.formatDuration
import az.epin.watch.tv.ui.components.FocusableButton

@Composable
fun MovieDetailScreen(
    slug: String,
    onPlay: (String, Long) -> Unit,
    onBack: () -> Unit,
    onOpenPerson: (Long) -> Unit,
    onOpenMedia: (MediaType, String) -> Unit,
    onOpenKeyword: (Long, String) -> Unit,
    viewModel: MovieDetailViewModel = hiltViewModel(),
) {
    // While this screen is composed, the system back press is intercepted here and goes to onBack.
    BackHandler(onBack = onBack)
    // Collection pauses whenever the lifecycle drops below STARTED, so the screen only recomposes
    // from state changes while it is visible.
    val state by viewModel.state.collectAsStateWithLifecycle()

    Box(modifier = Modifier.fillMaxSize().background(EpinColors.bgBase)) {
        // Binding the state to a local lets the Error and Success branches smart-cast and read
        // message or movie.
        when (val value = state) {
            MovieDetailUiState.Loading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = EpinColors.indigo,
            )
            is MovieDetailUiState.Error -> Text(
                text = value.message,
                modifier = Modifier.align(Alignment.Center).padding(48.dp),
                color = EpinColors.textMuted,
            )
            is MovieDetailUiState.Success -> MovieContent(
                detail = value.movie,
                onPlay = onPlay,
                onOpenPerson = onOpenPerson,
                onOpenMedia = onOpenMedia,
                onOpenKeyword = onOpenKeyword,
            )
        }
    }
}

@Composable
private fun MovieContent(
    detail: MovieDetail,
    onPlay: (String, Long) -> Unit,
    onOpenPerson: (Long) -> Unit,
    onOpenMedia: (MediaType, String) -> Unit,
    onOpenKeyword: (Long, String) -> Unit,
) {
    // remember keeps one requester across recompositions, so the focus request and the button
    // modifier refer to the same object.
    val focusRequester = remember { FocusRequester() }
    LazyColumn(contentPadding = PaddingValues(bottom = 48.dp)) {
        item {
            Box(modifier = Modifier.fillMaxWidth().height(440.dp)) {
                AsyncImage(
                    model = detail.backdropUrl,
                    contentDescription = detail.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
                // The gradient stays transparent over the top 30% and reaches the page background
                // at the bottom, so overlaid text stays readable and the hero blends into the rows
                // below.
                Box(
                    Modifier.fillMaxSize().background(
                        Brush.verticalGradient(
                            0.3f to Color.Transparent,
                            1f to EpinColors.bgBase,
                        ),
                    ),
                )
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .padding(start = 48.dp, end = 48.dp, bottom = 28.dp)
                        .width(760.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // A logo image is preferred, and the plain title text is shown only when there
                    // is no logo URL.
                    if (detail.logoUrl != null) {
                        AsyncImage(
                            model = detail.logoUrl,
                            contentDescription = detail.title,
                            modifier = Modifier
                                .heightIn(max = 130.dp)
                                .fillMaxWidth(0.6f),
                            alignment = Alignment.CenterStart,
                            contentScale = ContentScale.Fit,
                        )
                    } else {
                        Text(
                            text = detail.title,
                            color = EpinColors.textStrong,
                            fontSize = 44.sp,
                            fontWeight = FontWeight.ExtraBold,
                        )
                    }
                    MetaLine(detail)
                    CrewLine(detail)
                    detail.description?.let {
                        Text(text = it, color = EpinColors.text, fontSize = 15.sp, maxLines = 3)
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                        FocusableButton(
                            label = "İzlə",
                            primary = true,
                            icon = "▶",
                            onClick = { onPlay(detail.title, detail.id) },
                            modifier = Modifier.focusRequester(focusRequester),
                        )
                    }
                }
            }
        }
        // Each optional row is emitted only when its list is non-empty, so empty sections leave no
        // header or gap in the column.
        if (detail.versions.isNotEmpty()) {
            item {
                VersionsRow(
                    title = detail.collectionName,
                    versions = detail.versions,
                    onOpenMedia = onOpenMedia,
                )
            }
        }
        if (detail.cast.isNotEmpty()) {
            item { CastRow(cast = detail.cast, onOpenPerson = onOpenPerson) }
        }
        if (detail.similar.isNotEmpty()) {
            item {
                VersionsRow(title = "Oxşar filmlər", versions = detail.similar, onOpenMedia = onOpenMedia)
            }
        }
        if (detail.keywords.isNotEmpty()) {
            item {
                KeywordRow(keywords = detail.keywords, onOpenKeyword = onOpenKeyword)
            }
        }
    }
    // This is called after the LazyColumn so the requester is in use by the play button in the
    // same composition.
    LaunchedFocus(focusRequester)
}

@Composable
private fun MetaLine(detail: MovieDetail) {
    // Each part is added only when present. For example, rating 7.84, year 2019, blank
    // certification, duration 0 and genres A, B, C, D give "★ 7.8", "2019" and "A • B • C", joined
    // by three spaces.
    val parts = buildList {
        detail.imdbRating?.let { add("★ ${"%.1f".format(it)}") }
        detail.releaseYear?.let { add(it.toString()) }
        // A blank certification and a zero or negative duration are skipped rather than shown.
        detail.certification?.takeIf { it.isNotBlank() }?.let { add(it) }
        detail.durationMinutes?.takeIf { it > 0 }?.let { add(formatDuration(it)) }
        // Only the first three genres are used. With no genres the joined string is blank and is
        // dropped.
        detail.genres.take(3).map { it.name }.joinToString(" • ").takeIf { it.isNotBlank() }
            ?.let { add(it) }
    }
    // When every field is missing, no text line is rendered at all.
    if (parts.isNotEmpty()) {
        Text(text = parts.joinToString("   "), color = EpinColors.textMuted, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun CrewLine(detail: MovieDetail) {
    // Jobs must match "Director" exactly, case included. Several directors are joined with commas,
    // and none yields an empty string that hides the line.
    val directors = detail.crew.filter { it.job == "Director" }.joinToString(", ") { it.name }
    // Any of the four writing jobs counts. A person listed under two of them appears twice.
    val writers = detail.crew
        .filter { it.job in setOf("Writer", "Screenplay", "Story", "Creator") }
        .joinToString(", ") { it.name }
    if (directors.isNotBlank()) {
        Text(text = "Rejissor: $directors", color = EpinColors.textMuted, fontSize = 14.sp)
    }
    if (writers.isNotBlank()) {
        Text(text = "Ssenarist: $writers", color = EpinColors.textMuted, fontSize = 14.sp)
    }
}

@Composable
private fun LaunchedFocus(requester: FocusRequester) {
    // LaunchedEffect(Unit) runs once each time this enters composition. runCatching discards any
    // exception from requestFocus, such as the one thrown when the requester is not attached yet,
    // so focus simply stays where it was.
    LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }
}
