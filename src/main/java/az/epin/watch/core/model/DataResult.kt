package az.epin.watch.core.model

/** Result-style wrapper: loading, success with data, or error with a message. */
sealed interface DataResult<out T> {
    /**
     * Typed Nothing, so with out T it fits every DataResult<T>.
     */
    data object Loading : DataResult<Nothing>
    data class Success<T>(val data: T) : DataResult<T>
    data class Error(val message: String, val cause: Throwable? = null) : DataResult<Nothing>
}
