package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

/** Backend error body; every field is optional. */
@Serializable
data class ApiErrorDto(
    val error: String? = null,
    val code: String? = null,
    val message: String? = null,
)
