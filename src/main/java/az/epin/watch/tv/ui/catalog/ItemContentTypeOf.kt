/*
 * Maps a lazy-list index to the content type of the item at that index.
 */
package az.epin.watch.tv.ui.catalog

class ItemContentTypeOf(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
