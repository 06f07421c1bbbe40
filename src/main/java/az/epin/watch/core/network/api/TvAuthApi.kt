/*
 * Retrofit endpoints: init is a bodyless POST returning TvInitDto, status is a GET sending
 * session_id as a query parameter; both suspend and wrap payloads in ApiResponse.
 */
package az.epin.watch.core.network.api

import az.epin.watch.core.network.ApiResponse
import az.epin.watch.core.network.dto.TvInitDto
import az.epin.watch.core.network.dto.TvStatusDto
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface TvAuthApi {
    @POST("tv-auth/init")
    suspend fun init(): ApiResponse<TvInitDto>

    @GET("tv-auth/status")
    suspend fun status(@Query("session_id") sessionId: String): ApiResponse<TvStatusDto>
}
