/*
 * Application class marked for Hilt, the root of dependency injection.
 */
package az.epin.watch.tv

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class TvApp : Hilt_TvApp()
