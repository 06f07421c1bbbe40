package az.epin.watch.mobile.ui.notifications

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.notifications.NotificationBadge
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Exposes the unread count for the notification bell.
 */
class NotificationBellViewModel(
    private val badge: NotificationBadge,
) : ViewModel() {
    /**
     * This is the badge's own flow, so every holder sees the same count and this view model keeps
     * no copy.
     */
    val unread: StateFlow<Int> = badge.unreadCount

    /** Re-reads the unread count. */
    fun refresh() {
        // The result is not returned here; a new count only reaches the screen through unread.
        viewModelScope.launch { badge.refresh() }
    }
}
