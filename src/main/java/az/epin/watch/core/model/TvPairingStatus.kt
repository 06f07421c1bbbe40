/*
 * Pairs a PairingState value with a token that may be null.
 */
package az.epin.watch.core.model

data class TvPairingStatus(
    val status: PairingState,
    val token: String?
)
