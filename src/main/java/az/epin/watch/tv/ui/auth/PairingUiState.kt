/*
 * Models the pairing screen's states: loading, a shown code, expiry, approval or an error message.
 */
package az.epin.watch.tv.ui.auth

/** UI model for the pairing screen. */
sealed interface PairingUiState {
    data object Loading : PairingUiState
    /**
     * qrContent is the approval link ending in pairingCode.
     */
    data class ShowCode(val pairingCode: String, val qrContent: String) : PairingUiState
    data object Expired : PairingUiState
    data object Approved : PairingUiState
    data class Error(val message: String) : PairingUiState
}
