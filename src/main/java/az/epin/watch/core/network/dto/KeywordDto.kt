package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

/**
 * DTO ключевого слова: идентификатор и название.
 */
@Serializable
data class KeywordDto(
    val id: Long = 0L,
    val name: String = "",
)
