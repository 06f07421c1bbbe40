/*
 * Pairs an allowed flag with a country string that may be null.
 */
package az.epin.watch.core.model

data class GeoStatus(val allowed: Boolean, val country: String? = null)
