package az.epin.watch.mobile

import android.app.PictureInPictureParams
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Rational
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Single-activity host for the Compose UI.
 */
@AndroidEntryPoint
class MainActivity : ComponentActivity() {

    @Inject lateinit var appStartup: AppStartup
    // Bildiriş deep link-ini saxlayır.
    @Inject lateinit var notificationLaunch: NotificationLauncher

    // Bildiriş intent-indən deep link-i buffer et.
    private fun handleLaunchIntent(intent: Intent?) {
        if (intent == null) return
        // Son tətbiqlər siyahısından açılanda köhnə extras yenidən gəlir — emal etmə.
        if ((intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) return
        val req = extractNotificationDeepLink(intent) ?: return
        // Link çıxarıldıqdan sonra extras SİLİNİR ki, recreate eyni intent-i təkrar emal etməsin.
        intent.removeExtra("notification_link")
        intent.removeExtra("notification_nid")
        // The nid work runs on notificationLaunch.scope, while link mapping continues without
        // waiting for it.
        req.nid?.let { nid -> notificationLaunch.scope.launch { notificationLaunch.runNotificationNid(nid) } }
        // This overwrites any unconsumed link, so only the latest notification is kept.
        notificationLaunch.pending.value = NotificationMapper.map(req.link)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Launch intent-i yalnız ilk yaradılışda emal olunur.
        if (savedInstanceState == null) {
            handleLaunchIntent(intent)
        }
        setContent { AppContent() }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so runAppStartup must tolerate repeated
        // calls.
        appStartup.scope.launch { appStartup.runAppStartup() }
    }

    // İstifadəçi tətbiqdən ayrılanda PiP rejiminə keçməyə cəhd et.
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (PipConfig.enabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Any exception from entering PiP is swallowed, so leaving the app never crashes here.
            runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).build())
                } else {
                    @Suppress("DEPRECATION") enterPictureInPictureMode()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Set first so getIntent() returns this intent, whose extras handleLaunchIntent then
        // strips.
        setIntent(intent)
        handleLaunchIntent(intent)
    }
}
