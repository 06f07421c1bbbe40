/*
 * Turns a per-item content-type function into an index-based one by looking up items[index] first.
 */
package az.epin.watch.tv.ui.catalog

internal class ItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
