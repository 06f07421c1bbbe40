/*
 * Hex conversion of byte arrays in both directions, plus a one-time move of a secret from a legacy
 * location into a SecureStore.
 */
@file:JvmName("SecureStoreKt")

package az.epin.watch.core.network.security

internal fun String.hexToBytes(): ByteArray {
    require(length % 2 == 0) { "odd hex" }
    return ByteArray(length / 2) { i ->
        ((Character.digit(this[i * 2], 16) shl 4) or Character.digit(this[i * 2 + 1], 16)).toByte()
    }
}

fun migrateLegacySecret(
    store: SecureStore,
    key: String,
    readLegacy: () -> String?,
    removeLegacy: () -> Unit,
): String? {
    // A value already in the store wins, and any leftover non-blank legacy copy is deleted without
    // being read into the store.
    store.get(key)?.let {
        if (!readLegacy().isNullOrBlank()) removeLegacy()
        return it
    }
    val legacy = readLegacy()?.takeIf { it.isNotBlank() } ?: return null
    store.put(key, legacy)
    removeLegacy()
    return legacy
}

private val HEX = "0123456789abcdef".toCharArray()
fun ByteArray.toHex(): String = buildString(size * 2) {
    for (b in this@toHex) {
        val v = b.toInt() and 0xFF
        append(HEX[v ushr 4]).append(HEX[v and 0x0F])
    }
}
