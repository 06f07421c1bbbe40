/*
 * Shows one person's detail page on TV by collecting the view model's state and drawing a spinner
 * while it loads, a centred message on error, or a scrollable grid on success. The grid starts
 * with a full-width header (photo, role, name, credit count), followed by one poster card per
 * credit. Selecting a card passes that credit's media type and slug to onOpen, and the back key
 * calls onBack. After the grid first appears, the first poster is asked to take focus once.
 */
package az.epin.watch.tv.ui.person

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.MediaType
import az.epin.watch.core.model.Person
import az.epin.watch.core.model.PersonCredits
import az.epin.watch.tv.ui.components.PosterCard
import coil.compose.AsyncImage
import java.util.Locale

/** Person detail screen — headshot + filmography grid of PosterCards. */
@Composable
fun PersonScreen(
    onOpen: (MediaType, String) -> Unit,
    onBack: () -> Unit,
    model: PersonViewModel = hiltViewModel(),
) {
    // Back is routed to onBack.
    BackHandler(onBack = onBack)
    // Each new state emitted by the view model recomposes the Box below, and collection pauses
    // while the lifecycle is below STARTED.
    val state by model.state.collectAsStateWithLifecycle()
    Box(
        modifier = Modifier.fillMaxSize().background(EpinColors.bgBase),
        contentAlignment = Alignment.TopStart,
    ) {
        // The state is bound to the local s because a delegated property cannot be smart-cast, so
        // this binding is what lets the Success branch read s.data.
        when (val s = state) {
            PersonUiState.Loading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = EpinColors.indigo,
            )
            is PersonUiState.Error -> Text(
                text = "Aktyor tapılmadı",
                color = EpinColors.textMuted,
                modifier = Modifier.align(Alignment.Center).padding(48.dp),
            )
            is PersonUiState.Success -> PersonContent(s.data, onOpen)
        }
    }
}

@Composable
private fun PersonContent(credits: PersonCredits, onOpen: (MediaType, String) -> Unit) {
    // The requester is remembered so it stays the same across recompositions, and it is attached
    // only to the card at index 0. With an empty credit list nothing is attached, so requestFocus
    // fails and runCatching swallows the error.
    val firstFocus = remember { FocusRequester() }
    // The number of columns is however many 180dp cells fit, counting the 20dp gaps. For a
    // 960dp-wide screen, the width left after 96dp of side padding is 864dp, and (864 + 20) / 200
    // gives 4 columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 180.dp),
        contentPadding = PaddingValues(48.dp, 36.dp, 48.dp, 48.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // Spanning maxLineSpan keeps the header on its own full row whatever the column count is.
        item(span = { GridItemSpan(maxLineSpan) }) {
            PersonHeader(credits.person, credits.credits.size)
        }
        // Here the index counts positions within credits, not within the grid, so index 0 is the
        // first poster and not the header.
        itemsIndexed(credits.credits) { index, media ->
            PosterCard(
                item = media,
                onClick = { onOpen(media.type, media.slug) },
                modifier = if (index == 0) Modifier.focusRequester(firstFocus) else Modifier,
            )
        }
    }
    // Focus the first poster once; a failed request is ignored.
    LaunchedEffect(Unit) { runCatching { firstFocus.requestFocus() } }
}

@Composable
private fun PersonHeader(person: Person, creditCount: Int) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(24.dp),
    ) {
        // A 60dp corner radius is half of the 120dp size, which turns the box into a circle. The
        // surface2 fill stays visible wherever the image draws nothing.
        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(60.dp))
                .background(EpinColors.surface2),
            contentAlignment = Alignment.TopStart,
        ) {
            AsyncImage(
                model = person.photoUrl,
                contentDescription = person.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // A null role falls back to a fixed label. Uppercasing with Locale.ROOT keeps the
            // result the same regardless of the device locale, since locale-specific rules such as
            // dotted and dotless i would otherwise change it.
            Text(
                text = (person.role ?: "Şəxs").uppercase(Locale.ROOT),
                color = EpinColors.indigo,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = person.name,
                color = EpinColors.textStrong,
                fontSize = 40.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // creditCount is credits.size as passed from PersonContent, so it matches the number
            // of poster cards in the grid.
            Text(
                text = "$creditCount başlıq",
                color = EpinColors.textMuted,
                fontSize = 16.sp,
            )
        }
    }
}
