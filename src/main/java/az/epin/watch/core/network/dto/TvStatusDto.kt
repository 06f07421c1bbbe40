package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Pairing poll result. status is "pending", "approved" or "expired" (anything else reads as
 * pending); token is set only once approved.
 */
@Serializable
data class TvStatusDto(
    val status: String = "pending",
    val token: String? = null,
)
