/*
 * Decodes a serializable pair: text `o` and optional number `y`.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let JSON missing either key still decode.
 */
@Serializable
data class AiParsedTitleDto(
    val o: String = "",
    val y: Int? = null,
)
