/*
 * Click action bound to one IMDb option, sending its value to selectImdb on each call.
 */
package az.epin.watch.tv.ui.catalog

import az.epin.watch.core.model.ImdbOption

internal class SelectImdbAction(
    private val viewModel: CatalogViewModel,
    private val option: ImdbOption
) : () -> Unit {
    override fun invoke() {
        viewModel.selectImdb(option.value)
    }
}
