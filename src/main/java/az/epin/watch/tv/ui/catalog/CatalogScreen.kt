/*
 * Shows a catalog of posters for a TV remote, driven by the view model's state flow and a
 * collapsible panel of filter pills. The state is read once and every branch renders from it. Each
 * pill sends its choice back through the model's select methods, and the grid asks for more
 * through loadMore. The grid state object is shared by the pagination effect, which watches its
 * layout, and by the grid that fills it. Tapping a poster passes its type and slug to onOpen, and
 * Back goes to onBack.
 */
package az.epin.watch.tv.ui.catalog

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.MediaFilters
import az.epin.watch.core.model.MediaType
import az.epin.watch.tv.ui.components.PosterCard

import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Poster-grid catalog: a D-pad-navigable poster grid that paginates toward the end of the
 * loaded list, plus a collapsible filter panel.
 */
@Composable
fun CatalogScreen(
    onOpen: (MediaType, String) -> Unit,
    onBack: () -> Unit,
    model: CatalogViewModel = hiltViewModel(),
) {
    // DPAD-Back on this screen is routed to onBack.
    BackHandler(onBack = onBack)

    // Lifecycle-aware collection, so the screen recomposes on each new state only while the
    // lifecycle is at least started.
    val state by model.state.collectAsStateWithLifecycle()
    // Remembered so the scroll position survives recomposition; the effect below reads its layout
    // and the grid writes it.
    val gridState = rememberLazyGridState()

    // Trigger pagination once the last poster is on screen; keyed on the item count so a grow
    // can re-trigger when scrolling stays at the end.
    LaunchedEffect(gridState, state.items.size) {
        // Runs again after each layout pass. With 30 items, a last visible index of 27 meets 27 >=
        // 27 and loads more, while 26 does not. With nothing visible the index falls back to 0, so
        // a list of two items qualifies at once (0 >= -1).
        snapshotFlow {
            gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
        }.distinctUntilChanged().collect { lastVisible ->
            if (state.items.isNotEmpty() && lastVisible >= state.items.size - 3) {
                // Because of distinctUntilChanged, this fires once for each new last-visible index
                // at or past the threshold; repeated equal indexes are dropped.
                model.loadMore()
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(EpinColors.bgBase)
            .padding(start = 48.dp, end = 48.dp, top = 40.dp),
    ) {
        Text(
            text = model.title,
            color = EpinColors.textStrong,
            fontSize = 30.sp,
            fontWeight = FontWeight.ExtraBold,
            modifier = Modifier.padding(bottom = 16.dp),
        )

        // Collapsible filter panel — closed by default. activeCount badges the toggle so
        // applied filters stay visible.
        val years = remember { MediaFilters.yearOptions() }
        // Recomputed only when isSeries changes, so series and films can offer different sort
        // choices.
        val sorts = remember(model.isSeries) { MediaFilters.sortsFor(model.isSeries) }
        // Plain remember, not rememberSaveable, so the panel closes again whenever this screen
        // leaves composition.
        var filtersOpen by remember { mutableStateOf(false) }
        // Counts the applied filters; a non-default sort counts as one. With a genre and a year
        // set, no IMDb choice and the default sort, this gives 2.
        val activeCount = listOf(
            state.selectedGenre != null,
            state.selectedYear != null,
            state.selectedImdb != null,
            state.selectedSort != MediaFilters.DEFAULT_SORT,
        ).count { it }
        // The toggle only flips local state; filters themselves change only through the pills.
        FilterToggle(activeCount = activeCount, expanded = filtersOpen, onClick = { filtersOpen = !filtersOpen })
        AnimatedVisibility(visible = filtersOpen) {
            Column {
                // Sorting has no "Hamısı" pill, so one sort value is always highlighted when it
                // matches an option.
                FilterRow("Sıralama") {
                    items(sorts) { sort ->
                        FilterPill(
                            label = sort.label,
                            selected = state.selectedSort == sort.value,
                            onClick = { model.selectSort(sort.value) },
                        )
                    }
                }
                // "Hamısı" leads the year, genre and IMDb rows: it clears that filter, which
                // picking the selected pill again does not.
                FilterRow("İl") {
                    // Null is how the year filter is cleared; the pill shows as selected while no
                    // year is set.
                    item { FilterPill("Hamısı", state.selectedYear == null) { model.selectYear(null) } }
                    items(years) { year ->
                        FilterPill(
                            label = year.label,
                            selected = state.selectedYear == year.value,
                            onClick = { model.selectYear(year.value) },
                        )
                    }
                }
                // The genre row waits for the genre list; without it only "Hamısı" would show.
                if (state.genres.isNotEmpty()) {
                    // Genres are matched by slug and displayed by name.
                    FilterRow("Janr") {
                        // Highlighted when no genre is selected; passing null clears the genre
                        // filter.
                        item { FilterPill("Hamısı", state.selectedGenre == null) { model.selectGenre(null) } }
                        items(state.genres) { genre ->
                            FilterPill(
                                label = genre.name,
                                selected = state.selectedGenre == genre.slug,
                                onClick = { model.selectGenre(genre.slug) },
                            )
                        }
                    }
                }
                // Minimum IMDb rating; the value ("7") goes to the API, the label ("7+") shows.
                FilterRow("IMDB") {
                    // Same pattern as the year row: null clears the IMDb filter.
                    item { FilterPill("Hamısı", state.selectedImdb == null) { model.selectImdb(null) } }
                    // The IMDb options are read straight from MediaFilters rather than remembered,
                    // unlike the year list.
                    items(MediaFilters.imdbOptions) { option ->
                        FilterPill(
                            label = option.label,
                            selected = state.selectedImdb == option.value,
                            onClick = { model.selectImdb(option.value) },
                        )
                    }
                }
            }
        }

        // ─── results ─────────────────────────────────────────────────────────────
        Box(modifier = Modifier.fillMaxSize()) {
            // The order of the branches sets priority: loading beats error, and error beats empty.
            // While loading, the grid leaves composition even if items are already present.
            when {
                state.loading -> CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = EpinColors.indigo,
                )
                // state is a delegated property, so the null check does not smart-cast it; the
                // elvis supplies a non-null String.
                state.error != null -> Text(
                    text = state.error ?: "",
                    color = EpinColors.textMuted,
                    modifier = Modifier.align(Alignment.Center),
                )
                // Shown only when loading has finished with no error and no items.
                state.items.isEmpty() -> Text(
                    text = "Uyğun məzmun tapılmadı",
                    color = EpinColors.textMuted,
                    modifier = Modifier.align(Alignment.Center),
                )
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(6),
                    state = gridState,
                    contentPadding = PaddingValues(bottom = 48.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // No key is given, so items are identified by position and animateItem
                    // animates by index.
                    items(items = state.items) { item ->
                        PosterCard(
                            item = item,
                            onClick = { onOpen(item.type, item.slug) },
                            modifier = Modifier.animateItem(),
                        )
                    }
                }
            }
        }
    }
}

/** Toggle button that reveals/hides the filter panel; badges the active-filter count. */
@Composable
private fun FilterToggle(activeCount: Int, expanded: Boolean, onClick: () -> Unit) {
    // Any applied filter gives the toggle the brand fill, whatever its focus.
    val active = activeCount > 0
    var focused by remember { mutableStateOf(false) }
    // With 2 active filters and the panel closed, this yields "⚙ Filtrlər (2)  ▾".
    val label = buildString {
        append("⚙ Filtrlər")
        if (active) append(" ($activeCount)")
        append(if (expanded) "  ▴" else "  ▾")
    }
    // clip comes before background so the fill is rounded. onFocusChanged sits before clickable so
    // it sees its focus node, the pill's only one. The trailing padding is inner spacing inside the pill.
    Box(
        modifier = Modifier
            .padding(bottom = 14.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(if (active) EpinColors.indigo else if (focused) EpinColors.surface3 else EpinColors.surface)
            .border(
                width = if (focused && !active) 2.dp else 0.dp,
                color = if (focused && !active) EpinColors.indigo else Color.Transparent,
                shape = RoundedCornerShape(20.dp),
            )
            .onFocusChanged { focused = it.isFocused }
            .clickable { onClick() }
            .padding(horizontal = 18.dp, vertical = 9.dp),
    ) {
        // onBrand text goes with the indigo fill used while filters are active.
        Text(
            text = label,
            color = if (active) EpinColors.onBrand else EpinColors.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** A small label followed by a horizontal row of pills (one filter group). */
@Composable
private fun FilterRow(
    title: String,
    content: LazyListScope.() -> Unit,
) {
    // Emits the title and the row as siblings into the caller's Column, with no wrapper of its
    // own.
    Text(
        text = title,
        color = EpinColors.textSoft,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(top = 4.dp, bottom = 4.dp),
    )
    // The caller's lambda runs in this row's LazyListScope, so its item and items calls supply the
    // pills.
    LazyRow(
        contentPadding = PaddingValues(bottom = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = content,
    )
}

/**
 * Renders one filter choice as a rounded pill. Selection sets the indigo fill; focus shows a
 * lighter fill and an indigo border only while the pill is unselected. So a selected, focused pill
 * is indigo with no border. The same modifier order as FilterToggle keeps the fill rounded and
 * lets the focus handler see the clickable's focus node.
 */
@Composable
private fun FilterPill(label: String, selected: Boolean, onClick: () -> Unit) {
    // Each pill keeps its own focus flag, set by onFocusChanged as the D-pad moves.
    var focused by remember { mutableStateOf(false) }
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(if (selected) EpinColors.indigo else if (focused) EpinColors.surface3 else EpinColors.surface)
            .border(
                width = if (focused && !selected) 2.dp else 0.dp,
                color = if (focused && !selected) EpinColors.indigo else Color.Transparent,
                shape = RoundedCornerShape(20.dp),
            )
            .onFocusChanged { focused = it.isFocused }
            .clickable { onClick() }
            .padding(horizontal = 18.dp, vertical = 9.dp),
    ) {
        // Text colour follows selection only; focus changes the fill and border, not the label.
        Text(
            text = label,
            color = if (selected) EpinColors.onBrand else EpinColors.text,
            fontSize = 14.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}
