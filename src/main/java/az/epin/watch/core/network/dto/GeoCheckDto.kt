/*
 * Holds a geo check result; missing fields default to allowed, with no country.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class GeoCheckDto(
    val allowed: Boolean = true,
    val country: String? = null
)
