/*
 * JSON request body for AuthApi.googleLogin, holding the Google ID token.
 */
package az.epin.watch.core.network.api

import kotlinx.serialization.Serializable

@Serializable
data class GoogleLoginBody(
    val token: String,
)
