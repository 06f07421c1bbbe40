/*
 * Implements AccessRepository over AccessApi by calling one endpoint per method and turning its
 * response into a DataResult.
 */
package az.epin.watch.core.data

import az.epin.watch.core.data.util.toUnit
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.GeoStatus
import az.epin.watch.core.model.SubscriptionStatus
import az.epin.watch.core.model.User
import az.epin.watch.core.network.api.AccessApi
import az.epin.watch.core.network.mapper.toDomain

import javax.inject.Inject

class AccessRepositoryImpl @Inject constructor(
    private val api: AccessApi,
) : AccessRepository {

    override suspend fun subscriptionStatus(): DataResult<SubscriptionStatus> = runCatching {
        val r = api.subscriptionStatus()
        r.data?.let { DataResult.Success(it.toDomain()) }
            ?: DataResult.Error(r.message ?: "Naməlum xəta")
    }.getOrElse { DataResult.Error(it.message ?: "Şəbəkə xətası", it) }

    /**
     * Follows the same response-to-result pattern as subscriptionStatus.
     */
    override suspend fun geoStatus(): DataResult<GeoStatus> = runCatching {
        val r = api.geoCheck()
        r.data?.let { DataResult.Success(it.toDomain()) }
            ?: DataResult.Error(r.message ?: "Naməlum xəta")
    }.getOrElse { DataResult.Error(it.message ?: "Şəbəkə xətası", it) }

    override suspend fun me(): DataResult<User> = runCatching {
        val r = api.me()
        r.data?.let { DataResult.Success(it.toDomain()) }
            ?: DataResult.Error(r.message ?: "Naməlum xəta")
    }.getOrElse { DataResult.Error(it.message ?: "Şəbəkə xətası", it) }

    /**
     * toUnit turns the logout response into the result, and only thrown exceptions are caught
     * here.
     */
    override suspend fun logoutRemote(): DataResult<Unit> = runCatching {
        api.logout().toUnit()
    }.getOrElse { DataResult.Error(it.message ?: "Şəbəkə xətası", it) }
}
