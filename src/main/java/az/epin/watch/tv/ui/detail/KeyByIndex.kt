package az.epin.watch.tv.ui.detail

// Maps a lazy list index to the key of the item at that position.
class KeyByIndex(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * The index must be within items, and every returned key must be unique.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
