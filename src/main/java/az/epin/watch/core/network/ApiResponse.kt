/*
 * Generic serializable response wrapper whose fields fall back to false or null when absent.
 */
package az.epin.watch.core.network

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val success: Boolean = false,
    val data: T? = null,
    val message: String? = null,
)
