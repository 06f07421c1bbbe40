/*
 * Turns a per-genre key function into a per-index one; an index outside the list throws.
 */
package az.epin.watch.tv.ui.catalog

import az.epin.watch.core.model.Genre

internal class GenreFilterKey(
    private val key: Function1<Genre, Any>,
    private val items: List<Genre>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
