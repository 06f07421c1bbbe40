/*
 * Builds a NotificationInbox bound to viewModelScope, so its work ends when this view model is
 * cleared, passes its state flow straight through and starts it once on creation.
 */
package az.epin.watch.mobile.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.notifications.NotificationBadge
import az.epin.watch.core.data.notifications.NotificationInbox
import az.epin.watch.core.data.notifications.NotificationRepository
import kotlinx.coroutines.flow.StateFlow

/** Hosts the notification inbox for the notifications screen. */
class NotificationsViewModel(
    repository: NotificationRepository,
    badge: NotificationBadge,
) : ViewModel() {

    val inbox = NotificationInbox(repository, badge, viewModelScope)
    val state: StateFlow<NotificationsState> = inbox.state

    init {
        inbox.start()
    }
}
