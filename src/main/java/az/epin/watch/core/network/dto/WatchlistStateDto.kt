/*
 * Serializable wire model for the in_watchlist flag, false when the field is absent.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class WatchlistStateDto(
    @SerialName("in_watchlist") val inWatchlist: Boolean = false,
)
