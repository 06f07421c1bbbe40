/*
 * Builds the item lambda that renders each index of a lazy list as a sort pill showing the
 * option's label; the pill is selected when the option's value equals the screen state's selected
 * sort.
 */
package az.epin.watch.tv.ui.catalog

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import az.epin.watch.core.model.SortOption

internal fun SortFilterItemContent(
    items: List<SortOption>,
    viewModel: CatalogViewModel,
    state: State<CatalogUiState>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val option = items[index]
    val label = option.label
    val selected = catalogScreenState(state).selectedSort == option.value
    val onClick = remember(viewModel, option) { SortSelectClick(viewModel, option) }
    FilterPill(label, selected, onClick)
}
