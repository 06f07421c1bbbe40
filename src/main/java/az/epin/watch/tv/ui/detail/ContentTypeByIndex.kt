package az.epin.watch.tv.ui.detail

// Maps a lazy list index to the content type of the item at that position.
class ContentTypeByIndex(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException; a null type is allowed.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
