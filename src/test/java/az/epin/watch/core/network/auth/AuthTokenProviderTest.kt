/*
 * Each test writes through AuthTokenProvider on the Robolectric application and reads the raw
 * entry back through DataStoreSecureBackend. restart polls the "auth_token" entry every 20 ms
 * until its check holds, so a fresh provider reads what reached the disk.
 */
package az.epin.watch.core.network.auth

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import az.epin.watch.core.network.security.DataStoreSecureBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Robolectric has no Android keystore: the token must still be kept across restarts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthTokenProviderTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** Waits for the asynchronous disk write, then starts a new provider, as after a restart. */
    private fun restart(stored: (String?) -> Boolean): AuthTokenProvider {
        val deadline = System.currentTimeMillis() + 5_000
        // The loop stops on success or after about 5 s; a timeout is not failed here but left to
        // the assertions that follow.
        while (!stored(DataStoreSecureBackend(context).readAll()["auth_token"]) &&
            System.currentTimeMillis() < deadline) Thread.sleep(20)
        return AuthTokenProvider(context)
    }

    @Test
    fun `the token survives a restart without a keystore and clear removes it`() {
        AuthTokenProvider(context).setToken("tok-1")
        val restarted = restart { it != null }
        assertEquals("tok-1", restarted.current())
        // On disk the entry is the token behind a "p1:" prefix, not the bare token.
        assertEquals("p1:tok-1", DataStoreSecureBackend(context).readAll()["auth_token"])

        restarted.clear()
        assertNull(restarted.current())
        // Waits until the entry is gone, so a null here shows that clear reached the disk.
        assertNull(restart { it == null }.current())
    }

    @Test
    fun `a blank token counts as signed out`() {
        val tokens = AuthTokenProvider(context)
        tokens.setToken(" ")
        assertNull(tokens.current())
    }
}
