/*
 * Serializable class whose liked and value fields fall back to false and 0 when missing from
 * decoded input.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LikeStateDto(
    val liked:   Boolean = false,
    val value:   Int     = 0,
)
