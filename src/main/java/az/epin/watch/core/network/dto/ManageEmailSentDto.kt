/*
 * Serializable result of an email send, holding a sent flag, expiry and resend timings, and an
 * optional hint.
 */
package az.epin.watch.core.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode as false, 0 or null, and SerialName maps the snake_case keys.
 */
@Serializable
data class ManageEmailSentDto(
    val sent: Boolean = false,
    @SerialName("expires_in") val expiresIn: Long = 0L,
    @SerialName("resend_in") val resendIn: Long = 0L,
    @SerialName("email_hint") val emailHint: String? = null,
)
