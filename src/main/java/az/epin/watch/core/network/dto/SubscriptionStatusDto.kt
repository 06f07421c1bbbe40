package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A response missing "active" decodes as inactive; expires_at is kept as the server's string.
 */
@Serializable
data class SubscriptionStatusDto(
    val active: Boolean = false,
    @SerialName("is_trial") val isTrial: Boolean = false,
    @SerialName("plan_name") val planName: String? = null,
    @SerialName("expires_at") val expiresAt: String? = null,
)
