/*
 * Click action bound to one year option; invoking it calls selectYear with that option's value.
 */
package az.epin.watch.tv.ui.catalog

import az.epin.watch.core.model.YearOption

internal class SelectYearAction(
    private val viewModel: CatalogViewModel,
    private val year: YearOption
) : () -> Unit {
    override fun invoke() {
        viewModel.selectYear(year.value)
    }
}
