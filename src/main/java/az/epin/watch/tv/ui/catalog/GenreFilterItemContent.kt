/*
 * Builds the item lambda that renders each index of a lazy list as a genre pill showing the
 * genre's name; the pill is selected when the screen state's selected genre equals that genre's
 * slug.
 */
package az.epin.watch.tv.ui.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import az.epin.watch.core.model.Genre

internal fun GenreFilterItemContent(
    items: List<Genre>,
    viewModel: CatalogViewModel,
    state: State<CatalogUiState>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val genre = items[index]
    val name = genre.name
    val selected = catalogScreenState(state).selectedGenre == genre.slug
    val onClick = remember(viewModel, genre) { GenreSelectClick(viewModel, genre) }
    FilterPill(name, selected, onClick)
}
