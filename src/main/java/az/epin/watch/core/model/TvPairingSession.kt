/*
 * Groups a pairing session id with its pairing code and its lifetime in seconds.
 */
package az.epin.watch.core.model

data class TvPairingSession(
    val sessionId: String,
    val pairingCode: String,
    val expiresInSec: Int
)
