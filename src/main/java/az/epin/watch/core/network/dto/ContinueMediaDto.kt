package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The movie or series nested in a continue-watching row (also an episode's series). Every key is
 * nullable, so the row mapper can fall through to the next source when one is absent.
 */
@Serializable
data class ContinueMediaDto(
    val id: Long? = null,
    val slug: String? = null,
    val title: String? = null,
    @SerialName("poster_url") val posterUrl: String? = null,
    @SerialName("backdrop_url") val backdropUrl: String? = null,
)
