package az.epin.watch.tv.ui.detail

// Default content type for lazy list items: every item gets none.
object NoContentType : (Any?) -> Nothing? {
    /**
     * A null type for every item puts them all in one reuse pool.
     */
    override fun invoke(item: Any?): Nothing? = null
}
