package az.epin.watch.core.network.auth

import az.epin.watch.core.network.security.SecureStore

/**
 * Home of the unlock tickets ([UnlockTicket]) of PIN-protected profiles, on the same encrypted
 * [SecureStore] as the session token, so a ticket is never written in clear where the Keystore
 * works.
 *
 * Only SecureStoreModule builds it, and nothing in the TV program reads or writes a ticket yet:
 * its PIN check (`media/profiles/{id}/verify-pin`) answers with no ticket. So it holds just the
 * store, and gains members when a caller needs them.
 */
class ProfileUnlockStore(private val store: SecureStore)
