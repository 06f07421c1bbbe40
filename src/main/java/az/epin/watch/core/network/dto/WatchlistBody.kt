/*
 * Wraps one enabled flag for JSON; with no default, decoding needs the key present.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class WatchlistBody(val enabled: Boolean)
