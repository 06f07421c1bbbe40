package az.epin.watch.core.data

import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.TvPairingSession
import az.epin.watch.core.model.TvPairingStatus
import az.epin.watch.core.network.api.AuthApi
import az.epin.watch.core.network.api.GoogleLoginBody
import az.epin.watch.core.network.api.LoginBody
import az.epin.watch.core.network.api.TvAuthApi
import az.epin.watch.core.network.api.TwoFactorBody
import az.epin.watch.core.network.auth.AuthTokenProvider
import az.epin.watch.core.network.mapper.toDomain
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

class AuthRepositoryImpl @Inject constructor(
    private val authApi: AuthApi,
    private val tvAuthApi: TvAuthApi,
    private val tokenProvider: AuthTokenProvider,
) : AuthRepository {

    override val token: StateFlow<String?> get() = tokenProvider.token

    /**
     * Asks the provider for its current value instead of collecting the flow, so it is true
     * whenever current() returns non-null.
     */
    override val isLoggedIn: Boolean get() = tokenProvider.current() != null

    override fun setToken(value: String?) = tokenProvider.setToken(value)

    override fun logout() = tokenProvider.clear()

    override suspend fun login(email: String, password: String): LoginResult = runCatching {
        val data = authApi.login(LoginBody(email, password)).data
        when {
            // Only a bare JSON string such as "abc123" counts as the token; a JSON number or
            // boolean fails isString and falls to the else branch.
            data is JsonPrimitive && data.isString -> {
                tokenProvider.setToken(data.content)
                LoginResult.Success
            }
            // Only an explicit true selects this branch. A missing challenge_token becomes an
            // empty string and a missing method defaults to email. loginTwoFactor then takes that
            // challenge token together with the user's code.
            data is JsonObject && data["two_factor_required"]?.jsonPrimitive?.booleanOrNull == true ->
                LoginResult.TwoFactorRequired(
                    challengeToken = data["challenge_token"]?.jsonPrimitive?.contentOrNull.orEmpty(),
                    method = data["method"]?.jsonPrimitive?.contentOrNull ?: "email",
                )
            else -> LoginResult.Error("Giriş alınmadı. Yenidən cəhd et.")
        }
    }.getOrElse { LoginResult.Error("Email və ya parol yanlışdır.") }

    override suspend fun loginTwoFactor(challengeToken: String, code: String): LoginResult = runCatching {
        val data = authApi.loginTwoFactor(TwoFactorBody(challengeToken, code)).data
        // Same string-as-token rule as login; no token is stored for any other shape.
        if (data is JsonPrimitive && data.isString) {
            tokenProvider.setToken(data.content)
            LoginResult.Success
        } else {
            LoginResult.Error("Kod təsdiqlənmədi. Yenidən cəhd et.")
        }
    }.getOrElse { LoginResult.Error("Kod yanlışdır və ya vaxtı bitib.") }

    override suspend fun loginWithGoogle(idToken: String): LoginResult = runCatching {
        val data = authApi.googleLogin(GoogleLoginBody(idToken)).data
        // Same string-as-token rule as login; any other shape returns an error and leaves the
        // stored token unchanged.
        if (data is JsonPrimitive && data.isString) {
            tokenProvider.setToken(data.content)
            LoginResult.Success
        } else {
            LoginResult.Error("Google ilə giriş alınmadı. Yenidən cəhd et.")
        }
    }.getOrElse { LoginResult.Error("Google ilə giriş alınmadı. Yenidən cəhd et.") }

    override suspend fun startTvPairing(): DataResult<TvPairingSession> = runCatching {
        val env = tvAuthApi.init()
        // Missing data becomes an Error carrying the server message. Thrown errors keep the
        // throwable as cause; a cancellation (a newer start) is passed on.
        env.data?.let { DataResult.Success(it.toDomain()) }
            ?: DataResult.Error(env.message ?: "Naməlum xəta")
    }.getOrElse { if (it is CancellationException) throw it else DataResult.Error(it.message ?: "Şəbəkə xətası", it) }

    /**
     * Missing data gives an Error with the server message or fallback text. A thrown exception's
     * message and the throwable itself both go into the Error.
     */
    override suspend fun pollTvStatus(sessionId: String): DataResult<TvPairingStatus> = runCatching {
        val env = tvAuthApi.status(sessionId)
        env.data?.let { DataResult.Success(it.toDomain()) }
            ?: DataResult.Error(env.message ?: "Naməlum xəta")
    }.getOrElse { DataResult.Error(it.message ?: "Şəbəkə xətası", it) }
}
