/*
 * Lists the three states a pairing passes through.
 */
package az.epin.watch.core.model

enum class PairingState { PENDING, APPROVED, EXPIRED }
