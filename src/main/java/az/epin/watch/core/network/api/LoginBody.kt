/*
 * Request body for AuthApi.login, carrying e-mail and password fields.
 */
package az.epin.watch.core.network.api

import kotlinx.serialization.Serializable

@Serializable
data class LoginBody(
    val email: String,
    val password: String,
)
