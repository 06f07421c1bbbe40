package az.epin.watch.core.network.api

import az.epin.watch.core.network.ApiResponse
import kotlinx.serialization.json.JsonElement
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Login responses come back as raw JsonElement, so callers decode the payload shape themselves.
 */
interface AuthApi {

    /** Signs in with a Google ID token; the response `data` is returned as raw JSON. */
    @POST("social-network/id-token/google")
    suspend fun googleLogin(@Body body: GoogleLoginBody): ApiResponse<JsonElement>

    /** Signs in with e-mail and password; the response `data` is returned as raw JSON. */
    @POST("login")
    suspend fun login(@Body body: LoginBody): ApiResponse<JsonElement>

    /** Completes a pending two-factor login. */
    @POST("login/two-factor")
    suspend fun loginTwoFactor(@Body body: TwoFactorBody): ApiResponse<JsonElement>
}
