/*
 * Returns the key that key produces for the year item at the given index.
 */
package az.epin.watch.tv.ui.catalog

internal class YearItemsKey(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
