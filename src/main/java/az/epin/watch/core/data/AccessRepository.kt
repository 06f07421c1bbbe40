/*
 * Declares suspend operations for subscription status, geo status, the current user and remote
 * logout, each giving back a DataResult.
 */
package az.epin.watch.core.data

import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.GeoStatus
import az.epin.watch.core.model.SubscriptionStatus
import az.epin.watch.core.model.User

interface AccessRepository {
    suspend fun subscriptionStatus(): DataResult<SubscriptionStatus>
    suspend fun geoStatus(): DataResult<GeoStatus>
    suspend fun me(): DataResult<User>
    suspend fun logoutRemote(): DataResult<Unit>
}
