/*
 * Only active is required; the trial flag defaults to false, and the plan name and expiry to null.
 */
package az.epin.watch.core.model

data class SubscriptionStatus(
    val active: Boolean,
    val isTrial: Boolean = false,
    val planName: String? = null,
    val expiresAt: String? = null
)
