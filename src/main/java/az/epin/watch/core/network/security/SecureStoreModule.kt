package az.epin.watch.core.network.security

import android.content.Context
import az.epin.watch.core.network.auth.ProfileUnlockStore

/** Factory for the encrypted store and the auth persistence built on it. */
object SecureStoreModule {
    /**
     * Each call builds a new store that rereads and decodes every persisted entry.
     */
    fun provideSecureStore(context: Context): SecureStore =
        SecureStore(KeystoreSecretCipher(), DataStoreSecureBackend(context))

    fun provideProfileUnlockStore(secureStore: SecureStore): ProfileUnlockStore =
        ProfileUnlockStore(secureStore)
}
