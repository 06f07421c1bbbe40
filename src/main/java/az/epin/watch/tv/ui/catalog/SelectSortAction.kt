/*
 * Click action bound to one sort option, forwarding its value to selectSort whenever invoked.
 */
package az.epin.watch.tv.ui.catalog

import az.epin.watch.core.model.SortOption

internal class SelectSortAction(
    private val viewModel: CatalogViewModel,
    private val option: SortOption
) : () -> Unit {
    override fun invoke() {
        viewModel.selectSort(option.value)
    }
}
