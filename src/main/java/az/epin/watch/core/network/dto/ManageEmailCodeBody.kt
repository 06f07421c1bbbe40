/*
 * Serializable body wrapping one code string, encoded under the property name code.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ManageEmailCodeBody(val code: String)
