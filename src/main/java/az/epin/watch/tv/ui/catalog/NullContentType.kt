/*
 * A content-type function that ignores the item and always returns null.
 */
package az.epin.watch.tv.ui.catalog

object NullContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
