/*
 * Renders a search page driven entirely by the view model's state. The text field shows the
 * current query and sends each edit to onQueryChange. The area below shows a spinner, a no-results
 * message or a five-column poster grid, depending on the loading, searched and results fields.
 * Picking a poster passes its type and slug to onOpen, and Back calls onBack. Focus goes to the
 * field when the screen is first shown, so typing can start right away.
 */
package az.epin.watch.tv.ui.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.MediaType
import az.epin.watch.tv.ui.components.PosterCard

/**
 * Search: a TV text field with a D-pad results grid.
 */
@Composable
fun SearchScreen(
    onOpen: (MediaType, String) -> Unit,
    onBack: () -> Unit,
    model: SearchViewModel = hiltViewModel(),
) {
    // While this screen is composed, system Back is handled here and routed to onBack.
    BackHandler(onBack = onBack)
    // The layout reads state.value, so every new state recomposes it, and collection pauses when
    // the lifecycle drops below STARTED.
    val state = model.state.collectAsStateWithLifecycle()
    val requester = remember { FocusRequester() }
    // Keyed on Unit, this runs only on first composition. runCatching swallows any failure of
    // requestFocus, such as the requester not yet being attached.
    LaunchedEffect(Unit) { runCatching { requester.requestFocus() } }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(EpinColors.bgBase)
            .padding(48.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Text("Axtarış", color = EpinColors.textStrong, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
        // The field is controlled, so the text shown is always state.query, and a keystroke
        // appears only after onQueryChange updates the state.
        OutlinedTextField(
            value = state.value.query,
            onValueChange = model::onQueryChange,
            placeholder = { Text("Film, serial…") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth().focusRequester(requester),
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = EpinColors.textStrong,
                unfocusedTextColor = EpinColors.text,
                cursorColor = EpinColors.indigo,
                focusedBorderColor = EpinColors.indigo,
                unfocusedBorderColor = EpinColors.divider,
                focusedContainerColor = EpinColors.surface,
                unfocusedContainerColor = EpinColors.surface,
            ),
        )
        Box(Modifier.fillMaxWidth()) {
            // Branch order matters. Loading is checked first, so "no results" never shows while a
            // search is in progress. When searched is false, an empty list falls through to an
            // empty grid rather than the message.
            when {
                state.value.loading -> CircularProgressIndicator(
                    color = EpinColors.indigo, modifier = Modifier.align(Alignment.TopCenter).padding(top = 40.dp),
                )
                state.value.searched && state.value.results.isEmpty() ->
                    Text(
                        "\"${state.value.query}\" üzrə nəticə tapılmadı",
                        color = EpinColors.textMuted,
                        modifier = Modifier.align(Alignment.TopCenter).padding(top = 40.dp),
                    )
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(5),
                    contentPadding = PaddingValues(bottom = 48.dp, top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Items have no key, so the grid tracks cards by position when the results
                    // list changes.
                    items(state.value.results) { media ->
                        PosterCard(media, onClick = { onOpen(media.type, media.slug) }, widthDp = 150, heightDp = 225)
                    }
                }
            }
        }
    }
}
