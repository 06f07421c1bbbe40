/*
 * Serializable person record: JSON keys profile_path and credits_count map to photoUrl and
 * creditsCount; absent fields take declared defaults.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PersonDto(
    val id: Long = 0,
    val name: String = "",
    @SerialName("profile_path")
    val photoUrl: String? = null,
    @SerialName("credits_count")
    val creditsCount: Int = 0,
    val role: String? = null,
)
