package az.epin.watch.core.data

import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.TvPairingSession
import az.epin.watch.core.model.TvPairingStatus

import kotlinx.coroutines.flow.StateFlow

interface AuthRepository {
    /**
     * A StateFlow always holds a current value, here possibly null, and new collectors receive
     * that value first.
     */
    val token: StateFlow<String?>
    val isLoggedIn: Boolean

    suspend fun login(email: String, password: String): LoginResult
    suspend fun loginTwoFactor(challengeToken: String, code: String): LoginResult
    suspend fun loginWithGoogle(idToken: String): LoginResult
    /**
     * Nullable because an approved pairing status carries its token as nullable; a null or blank
     * value stores no token, which reads as logged out.
     */
    fun setToken(value: String?)
    fun logout()

    suspend fun startTvPairing(): DataResult<TvPairingSession>
    suspend fun pollTvStatus(sessionId: String): DataResult<TvPairingStatus>
}
