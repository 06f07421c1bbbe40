/*
 * Shows the media items for one keyword as a TV poster grid. KeywordScreen collects the view
 * model's state and switches between a centered spinner, a centered message for an error or an
 * empty result, and the grid. KeywordContent places the keyword name as a full-width header,
 * followed by one PosterCard per item. Selecting a card passes its type and slug to onOpen. A
 * remembered FocusRequester ties the first card to the effect that gives it initial focus.
 */
package az.epin.watch.tv.ui.keyword

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType
import az.epin.watch.tv.ui.components.PosterCard

/**
 * Açar sözə uyğun media elementlərinin grid-i.
 */
@Composable
fun KeywordScreen(
    onOpen: (MediaType, String) -> Unit,
    onBack: () -> Unit,
    model: KeywordViewModel = hiltViewModel(),
) {
    // While this screen is in composition, a back press calls onBack instead of the default back
    // handling.
    BackHandler(onBack = onBack)

    // Collection pauses while the lifecycle is below STARTED, so state updates reach the UI only
    // while the screen is visible.
    val state by model.state.collectAsStateWithLifecycle()

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(EpinColors.bgBase),
    ) {
        // Binding state to a local lets the Success branch smart-cast to read items, which a
        // delegated property does not allow.
        when (val s = state) {
            KeywordUiState.Loading -> CircularProgressIndicator(
                color = EpinColors.indigo,
                modifier = Modifier.align(Alignment.Center),
            )
            is KeywordUiState.Error -> Text(
                "Nəticə tapılmadı",
                color = EpinColors.textMuted,
                modifier = Modifier.align(Alignment.Center).padding(48.dp),
            )
            is KeywordUiState.Success -> if (s.items.isEmpty()) {
                // An empty successful result gets its own message, different from the error text,
                // instead of a grid holding only the header.
                Text(
                    "Bu mövzuda film tapılmadı",
                    color = EpinColors.textMuted,
                    modifier = Modifier.align(Alignment.Center).padding(48.dp),
                )
            } else {
                // The header text comes from the view model itself, not from the Success state.
                KeywordContent(
                    keywordName = model.keywordName,
                    items = s.items,
                    onOpen = onOpen,
                )
            }
        }
    }
}

@Composable
private fun KeywordContent(
    keywordName: String,
    items: List<MediaItem>,
    onOpen: (MediaType, String) -> Unit,
) {
    // remember keeps one requester across recompositions, so the modifier on the first card and
    // the effect below share the same object.
    val firstItemFocus = remember { FocusRequester() }
    // Adaptive fits as many columns of at least 180dp as the width allows. For example, 1920dp
    // minus 96dp of padding leaves 1824dp, and (1824 + 20) / (180 + 20) gives 9 columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 180.dp),
        contentPadding = PaddingValues(start = 48.dp, end = 48.dp, top = 36.dp, bottom = 48.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // maxLineSpan stretches the title across every column, whatever count Adaptive chose.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Text(
                text = keywordName,
                style = MaterialTheme.typography.headlineSmall.copy(
                    fontWeight = FontWeight.Bold,
                    color = EpinColors.textStrong,
                ),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                textAlign = TextAlign.Start,
            )
        }
        // The header is a separate item, so index 0 here is the first poster, not the title.
        itemsIndexed(items = items) { index, item ->
            PosterCard(
                item = item,
                onClick = { onOpen(item.type, item.slug) },
                modifier = if (index == 0) Modifier.focusRequester(firstItemFocus) else Modifier,
            )
        }
    }

    // Focus the first card once; it may not be attached yet, so failures are ignored.
    LaunchedEffect(Unit) {
        runCatching { firstItemFocus.requestFocus() }
    }
}
