package az.epin.watch.core.data.util

import az.epin.watch.core.model.DataResult
import az.epin.watch.core.network.ApiResponse
import kotlin.coroutines.cancellation.CancellationException

/**
 * `ApiResponse<Dto>` -> `DataResult<Domain>` çevirməsi.
 */
fun <Dto, Domain> ApiResponse<Dto>.toResult(transform: (Dto) -> Domain): DataResult<Domain> =
    data?.let { DataResult.Success(transform(it)) } ?: DataResult.Error(message ?: "Naməlum xəta")

/**
 * Always Success; data and message are ignored.
 */
fun ApiResponse<Unit>.toUnit(): DataResult<Unit> =
    DataResult.Success(Unit)

/**
 * Try/catch bükücüsü.
 */
inline fun <Domain> safeCall(block: () -> DataResult<Domain>): DataResult<Domain> =
    try {
        block()
    } catch (c: CancellationException) {
        // Cancellation is passed on, so cancelled work stops instead of reporting an error.
        throw c
    } catch (t: Throwable) {
        // Any other Throwable becomes an Error that keeps it as the cause; a null message gets the
        // default text.
        DataResult.Error(t.message ?: "Şəbəkə xətası", t)
    }
