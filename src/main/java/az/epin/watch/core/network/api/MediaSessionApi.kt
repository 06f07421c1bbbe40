/*
 * Retrofit endpoints that start, heartbeat and end a server-side playback session.
 */
package az.epin.watch.core.network.api

import az.epin.watch.core.network.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Server-side playback session management. */
interface MediaSessionApi {

    /**
     * Unlike end, this returns a raw Retrofit Response, so the caller checks the HTTP status and a
     * possibly null body itself.
     */
    @POST("media/session/start")
    suspend fun start(@Body body: SessionStartBody): Response<SessionResponseDto>

    @POST("media/session/heartbeat")
    suspend fun heartbeat(@Body body: SessionHeartbeatBody): Response<SessionResponseDto>

    @POST("media/session/end")
    suspend fun end(@Body body: SessionEndBody): ApiResponse<Unit>
}
