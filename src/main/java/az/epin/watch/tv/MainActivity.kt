/*
 * Hosts the TV app's Compose UI: when created, it sets the window content to TvRoot wrapped in
 * EpinWatchTheme, with Hilt injection enabled for the activity.
 */
package az.epin.watch.tv

import android.os.Bundle
import androidx.activity.compose.setContent
import az.epin.watch.core.designsystem.theme.EpinWatchTheme
import az.epin.watch.tv.ui.TvRoot
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            EpinWatchTheme {
                TvRoot()
            }
        }
    }
}
