package az.epin.watch.mobile.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import az.epin.watch.mobile.MainActivity
import az.epin.watch.mobile.R
import channels.NotificationChannels
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import permission.NotificationManagerCompatHelper
import push.NotificationPayload
import push.NotificationRegistrar
import session.TokenStore

/**
 * Shows data pushes as tray notifications for a signed-in user and hands
 * rotated FCM tokens to the [NotificationRegistrar].
 */
@AndroidEntryPoint
class EpinMessagingService : FirebaseMessagingService() {

    @Inject lateinit var registrar: NotificationRegistrar
    @Inject lateinit var tokens: TokenStore

    override fun onMessageReceived(message: RemoteMessage) {
        // Pushes that arrive while no session token is stored are dropped before the payload is
        // read.
        if (tokens.read() == null) return  // anonymous: ignore
        val data = message.data
        val title = NotificationPayload.trimmed(data, "title")
        val body = NotificationPayload.trimmed(data, "body")
        // Without a title or a body there is nothing to show.
        if (title == null && body == null) return
        val payload = NotificationPayload(
            notificationId = NotificationPayload.trimmed(data, "nid"),
            kind = NotificationPayload.trimmed(data, "kind"),
            category = NotificationPayload.trimmed(data, "category"),
            title = title ?: "EpinWatch",
            body = body.orEmpty(),
            link = NotificationPayload.trimmed(data, "link"),
            image = NotificationPayload.trimmed(data, "image")
                ?.takeIf { it.startsWith("https://") },
            group = NotificationPayload.trimmed(data, "group"),
            action = NotificationPayload.trimmed(data, "action"),
        )
        val ctx = applicationContext
        val manager = NotificationManagerCompat.from(ctx)
        // Nothing is built when posting is not allowed, so the image download below is skipped
        // too.
        if (!NotificationManagerCompatHelper.canPost(ctx)) return
        // Notification channels exist only from API 26. The channel is created only when
        // findChannel finds none, so later pushes reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notifMgr = ctx.getSystemService(NotificationManager::class.java)
            if (notifMgr != null && NotificationChannels.findChannel(notifMgr) == null) {
                NotificationChannels.prepareChannel()
                notifMgr.createNotificationChannel(NotificationChannels.newChannel())
            }
        }
        val channelId = "epinwatch_updates"
        // A push with the same group (or else the same nid) replaces the earlier
        // one; without either, a time-based id keeps each push separate.
        val key = (payload.group?.trim()?.takeIf { it.isNotEmpty() }?.let { "g:$it" })
            ?: (payload.notificationId?.trim()?.takeIf { it.isNotEmpty() }?.let { "n:$it" })
        // The notification id is also the PendingIntent request code. Without a key, masking to
        // the low 31 bits keeps it a non-negative Int.
        val notifyId = key?.hashCode()
            ?: (System.currentTimeMillis() and 0x7FFFFFFFL).toInt()
        val openIntent = Intent(ctx, MainActivity::class.java).apply {
            // NEW_TASK is needed to start an activity from a service. CLEAR_TOP with SINGLE_TOP
            // reuses a running MainActivity instead of stacking a new one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
            payload.link?.let { putExtra("notification_link", it) }
            payload.notificationId?.let { putExtra("notification_nid", it) }
        }

        // Pushes with the same key share a request code, and FLAG_UPDATE_CURRENT swaps in the
        // newest extras. Android 12 and later require a mutability flag such as FLAG_IMMUTABLE.
        val pending = PendingIntent.getActivity(
            ctx, notifyId, openIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val builder = NotificationCompat.Builder(ctx, channelId)
            .setSmallIcon(R.drawable.ic_notification_ew)
            .setColor(0xFF6366F1.toInt())
            .setContentTitle(payload.title)
            .setContentText(payload.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(payload.body))
            .setContentIntent(pending)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        payload.image?.let { url ->
            // Only https URLs get here. runBlocking holds this thread until the image loads, and
            // any failure yields null, so the push is still shown, just without a large icon.
            val big = runCatching {
                runBlocking {
                    NotificationImageLoader.load(ctx, url)
                }
            }.getOrNull()
            if (big != null) builder.setLargeIcon(big)
        }
        // Exceptions from building or posting are swallowed, so one bad push never crashes the
        // service.
        runCatching {
            manager.notify(TAG, notifyId, builder.build())
        }
    }

    override fun onNewToken(token: String) {
        // The token is stored even without a session.
        registrar.pushTokens.save(token)
        // Send the new token to the backend only while a session is active.
        if (registrar.tokens.read() != null) {
            // Registration runs in the registrar's scope, not on the caller's thread.
            registrar.scope.launch { registrar.register(token) }
        }
    }

    private companion object {
        /** Tag under which every push notification is posted. */
        const val TAG = "epin_push"
    }
}
