/*
 * Maps an index to the key computed for that item.
 */
package az.epin.watch.tv.ui.catalog

class ItemKeyOf(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
