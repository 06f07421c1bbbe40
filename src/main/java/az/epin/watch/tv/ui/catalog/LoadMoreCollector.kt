package az.epin.watch.tv.ui.catalog

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

// Subscribes to the grid's current visible item index and asks the VM
// for more when the user scrolls within 10 items of the end.
internal class LoadMoreCollector(
    private val viewModel: CatalogViewModel,
    private val state: State<CatalogUiState>
) : FlowCollector<Int> {
    /**
     * Does nothing while the list is empty. With 30 items, every emit from index 20 upward calls
     * loadMore again.
     */
    override suspend fun emit(value: Int) {
        if (screenState(state).items.isNotEmpty() && value >= screenState(state).items.size - 10) {
            viewModel.loadMore()
        }
    }
}
