/*
 * Retrofit suspend endpoints for the current user, logout, subscription status and geo check, each
 * returning its payload inside an ApiResponse envelope.
 */
package az.epin.watch.core.network.api

import az.epin.watch.core.network.ApiResponse
import az.epin.watch.core.network.dto.GeoCheckDto
import az.epin.watch.core.network.dto.SubscriptionStatusDto
import az.epin.watch.core.network.dto.UserDto
import retrofit2.http.GET
import retrofit2.http.POST

/** Current user, subscription and geo-access endpoints. */
interface AccessApi {

    @GET("user")
    suspend fun me(): ApiResponse<UserDto>

    /**
     * Returns ApiResponse<Unit>, so only the envelope's status carries meaning here.
     */
    @POST("user/logout")
    suspend fun logout(): ApiResponse<Unit>

    @GET("media/subscription/status")
    suspend fun subscriptionStatus(): ApiResponse<SubscriptionStatusDto>

    @GET("geo/check")
    suspend fun geoCheck(): ApiResponse<GeoCheckDto>
}
