package az.epin.watch.core.network.auth

import android.content.Context
import az.epin.watch.core.network.security.DataStoreSecureBackend
import az.epin.watch.core.network.security.KeystoreSecretCipher
import az.epin.watch.core.network.security.SecureStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Session token that [AuthInterceptor] sends as `Authorization: Bearer …` and the player adds to
 * its stream requests.
 *
 * The token lives in the encrypted [SecureStore] (a Keystore AES-GCM key over the `epin_secure`
 * DataStore), so a paired TV stays signed in across restarts. Where the Keystore cannot be used,
 * the store keeps the value in its `p1:` cleartext form instead of losing the sign-in.
 */
@Singleton
class AuthTokenProvider @Inject constructor(
    @ApplicationContext context: Context,
) {

    /**
     * Built here rather than injected, because the factory hands over only a Context; the parts
     * are the same as in SecureStoreModule.provideSecureStore. The store reads every entry while
     * it is constructed, so the saved token is known before the first request.
     */
    private val store = SecureStore(KeystoreSecretCipher(), DataStoreSecureBackend(context))

    private val _token = MutableStateFlow(store.get(TOKEN_KEY)?.takeIf { it.isNotBlank() })
    val token: StateFlow<String?> = _token.asStateFlow()

    /** Synchronous read for the interceptor, which runs on OkHttp's threads. */
    fun current(): String? = _token.value

    /**
     * A null or blank value counts as signing out, so an empty bearer header is never sent.
     */
    fun setToken(value: String?) {
        val normalized = value?.takeIf { it.isNotBlank() }
        // Memory first, so the next request already carries it; the store finishes the disk
        // write in the background.
        _token.value = normalized
        store.put(TOKEN_KEY, normalized)
    }

    /** Forgets the token here and on disk (local half of logout). */
    fun clear() = setToken(null)

    private companion object {
        /** Key inside the shared secure store; renaming it signs every device out. */
        const val TOKEN_KEY = "auth_token"
    }
}
