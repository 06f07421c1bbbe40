/*
 * Turns a per-sort-option content-type function into a per-index one by looking each index up in
 * the option list.
 */
package az.epin.watch.tv.ui.catalog

import az.epin.watch.core.model.SortOption

internal class SortFilterContentType(
    private val contentType: Function1<SortOption, Any?>,
    private val items: List<SortOption>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
