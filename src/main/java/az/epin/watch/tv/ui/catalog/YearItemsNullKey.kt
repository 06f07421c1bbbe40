/*
 * Key function for year items that yields null whatever item is passed.
 */
package az.epin.watch.tv.ui.catalog

internal object YearItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
