/*
 * A key function that ignores its item and always returns null.
 */
package az.epin.watch.tv.ui.catalog

internal object GenreFilterNullKey : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
