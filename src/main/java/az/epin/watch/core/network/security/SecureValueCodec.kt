package az.epin.watch.core.network.security

/**
 * Scheme-aware value codec.
 *
 * Stored formats:
 * - `e1:<hex>`                  -> value encrypted by [SecretCipher].
 * - `p1:<raw value>`            -> cleartext fallback when encryption fails.
 * - bare `<raw value>`          -> legacy data without a prefix; read as-is and flagged
 *                                  for re-encryption.
 */
class SecureValueCodec(private val cipher: SecretCipher) {

    data class Encoded(val stored: String, val encrypted: Boolean)

    /**
     * @property value          plaintext, or null when [keystoreFailed]
     * @property needsReencrypt caller should write this logical value back (bare-legacy / p1 upgrade)
     * @property keystoreFailed an `e1:` value could not be decrypted
     */
    data class Decoded(
        val value: String?,
        val needsReencrypt: Boolean,
        val keystoreFailed: Boolean,
    )

    fun encode(value: String): Encoded = runCatching {
        /**
         * The ciphertext is hex-encoded so the stored value stays a plain string. Any exception
         * from the cipher falls back to cleartext under "p1:" with encrypted = false.
         */
        Encoded(ENCRYPTED_PREFIX + cipher.encrypt(value.toByteArray(Charsets.UTF_8)).toHex(), true)
    }.getOrElse {
        Encoded(PLAIN_PREFIX + value, false)
    }

    fun decode(stored: String): Decoded = when {
        // Prefixes are checked before the bare-legacy branch. A legacy value that happens to begin
        // with "e1:" or "p1:" is therefore read as that scheme.
        stored.startsWith(ENCRYPTED_PREFIX) -> runCatching {
            val decrypted = cipher.decrypt(stored.removePrefix(ENCRYPTED_PREFIX).hexToBytes())
            Decoded(decrypted.toString(Charsets.UTF_8), needsReencrypt = false, keystoreFailed = false)
        }.getOrElse {
            Decoded(value = null, needsReencrypt = false, keystoreFailed = true)
        }

        // Cleartext is flagged so the next write can retry encryption.
        stored.startsWith(PLAIN_PREFIX) -> Decoded(
            value = stored.removePrefix(PLAIN_PREFIX),
            needsReencrypt = true,
            keystoreFailed = false,
        )

        else -> Decoded(value = stored, needsReencrypt = true, keystoreFailed = false)
    }

    companion object {
        const val ENCRYPTED_PREFIX = "e1:"
        const val PLAIN_PREFIX = "p1:"
    }
}
