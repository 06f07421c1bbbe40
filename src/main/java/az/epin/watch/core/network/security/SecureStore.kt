package az.epin.watch.core.network.security

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Encrypted string storage on top of a [SecureBackend], with an in-process
 * plaintext cache loaded at construction.
 */
class SecureStore(
    cipher: SecretCipher,
    private val backend: SecureBackend,
) {
    private val codec = SecureValueCodec(cipher)

    /** key -> plaintext value. */
    private val cache = HashMap<String, String>()
    private val lock = Any()

    /**
     * true once a decode reports a Keystore failure or an encode falls back to
     * storing the value unencrypted; observable so callers can react.
     */
    private val _keystoreUnavailable = MutableStateFlow(false)
    val keystoreUnavailable: StateFlow<Boolean> = _keystoreUnavailable.asStateFlow()

    /**
     * Runs on the constructing thread and blocks on readAll; a failed read leaves the cache empty.
     */
    init {
        val raw = runCatching { backend.readAll() }.getOrDefault(emptyMap())
        for ((key, stored) in raw) {
            val dec = codec.decode(stored)
            if (dec.keystoreFailed) _keystoreUnavailable.value = true
            when (val v = dec.value) {
                // An entry that cannot be decoded is deleted from disk and never enters the cache.
                null -> backend.write(key, null) // present-but-undecryptable -> wipe
                else -> {
                    cache[key] = v
                    // Entries the codec flags are written back in the current encoded form.
                    if (dec.needsReencrypt) persist(key, v)
                }
            }
        }
    }

    private fun persist(key: String, value: String) {
        val r = codec.encode(value)
        // This flag is never reset to false inside this class.
        if (!r.encrypted) _keystoreUnavailable.value = true
        backend.write(key, r.stored)
    }

    /** Cached plaintext value for [key], or null if none. */
    fun get(key: String): String? = synchronized(lock) { cache[key] }

    /**
     * Whether [key]'s persisted value carries the `e1:` prefix. Reads the raw
     * backend value only; false on any failure.
     */
    fun isEncryptedAtRest(key: String): Boolean =
        runCatching { backend.readAll()[key]?.startsWith(SecureValueCodec.ENCRYPTED_PREFIX) == true }.getOrDefault(false)

    /** Stores [value], or removes [key] when [value] is null. */
    fun put(key: String, value: String?) {
        // The cache is updated before the backend write is issued, so get sees the new value at
        // once. Both happen under the lock, so two puts of one key leave them the same.
        synchronized(lock) {
            if (value == null) cache.remove(key) else cache[key] = value
            if (value == null) backend.write(key, null) else persist(key, value)
        }
    }

    fun remove(key: String) = put(key, null)
}
