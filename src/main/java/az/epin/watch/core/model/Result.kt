/*
 * Adds map to DataResult.
 */
package az.epin.watch.core.model

/**
 * Only Success runs transform; Loading and Error pass through unchanged.
 */
inline fun <T, R> DataResult<T>.map(transform: (T) -> R): DataResult<R> = when (this) {
    is DataResult.Success -> DataResult.Success(transform(data))
    DataResult.Loading -> DataResult.Loading
    is DataResult.Error -> this
}
