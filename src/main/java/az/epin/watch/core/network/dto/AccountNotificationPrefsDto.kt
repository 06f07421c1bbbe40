/*
 * Holds three notification switches decoded from JSON; a missing key defaults to true, so only an
 * explicit false turns one off.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AccountNotificationPrefsDto(
    val push: Boolean = true,
    @SerialName("push_watch") val pushWatch: Boolean = true,
    val promo: Boolean = true,
)
