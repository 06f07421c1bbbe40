package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

/** Request body carrying an optional password. */
@Serializable
data class ManageAuthBody(val password: String? = null)
