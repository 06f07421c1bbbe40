/*
 * Holds what the profile screen shows; loading starts true, and the user, subscription and rows
 * stay empty until a load finishes.
 */
package az.epin.watch.tv.ui.profile

import az.epin.watch.core.model.ContentRow
import az.epin.watch.core.model.SubscriptionStatus
import az.epin.watch.core.model.User

data class ProfileUiState(
    val loading: Boolean = true,
    val user: User? = null,
    val subscription: SubscriptionStatus? = null,
    val rows: List<ContentRow> = emptyList(),
)
