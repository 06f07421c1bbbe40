/*
 * Unit-tests ProfileViewModel with proxy fakes in place of its three repositories and a real
 * ActiveProfileProvider. fake() records every called method name into calls and answers from a
 * map, throwing for a name the map lacks, so a test can check both what the model shows and the
 * order it called things. Setting Main to an UnconfinedTestDispatcher before each test runs the
 * work the constructor launches at once, so state.value already holds the loaded result when it is
 * read.
 */
package az.epin.watch.tv.ui.profile

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import az.epin.watch.core.data.AccessRepository
import az.epin.watch.core.data.AuthRepository
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType
import az.epin.watch.core.model.SubscriptionStatus
import az.epin.watch.core.model.User
import az.epin.watch.core.network.auth.ActiveProfileProvider
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What the profile screen shows of the account, and the order of logout's two halves. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileViewModelTest {
    /**
     * Call names from all fakes in order; the logout test clears it so the constructor's loading
     * calls are not counted.
     */
    private val calls = mutableListOf<String>()
    /**
     * A real provider, so logout's effect on the active profile is read back as the app reads it.
     */
    private val active = ActiveProfileProvider(ApplicationProvider.getApplicationContext())

    /** A fake of [T] answering each named method from [answers] and recording the call. */
    private inline fun <reified T> fake(answers: Map<String, Any>): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, _ ->
            calls += m.name
            // A method with no answer, or a null answer, throws with its name, so any call a test
            // did not plan for fails it.
            answers[m.name] ?: error(m.name)
        } as T

    private fun item(id: Long) = MediaItem(id, "t$id", MediaType.MOVIE, "T$id", null, null, null, null, null)

    /**
     * remote is what logoutRemote answers and defaults to success; me may be a success or an error
     * to test partial loads.
     */
    private fun model(me: DataResult<*>, cont: List<MediaItem>, watch: List<MediaItem>, remote: DataResult<Unit> = DataResult.Success(Unit)) =
        ProfileViewModel(
            fake<MediaRepository>(mapOf("continueWatching" to DataResult.Success(cont), "watchlist" to DataResult.Success(watch))),
            fake<AccessRepository>(mapOf("me" to me, "subscriptionStatus" to DataResult.Success(SubscriptionStatus(true)),
                "logoutRemote" to remote)),
            fake<AuthRepository>(mapOf("logout" to Unit)),
            active,
        )

    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun `rows show only what the account has, continue watching first, and a failed call leaves the rest`() {
        // With a user and both lists non-empty, the rows come out keyed "continue" then
        // "watchlist", in that order.
        val both = model(DataResult.Success(User(1, "A", null, null, null)), listOf(item(1)), listOf(item(2))).state.value
        assertEquals(listOf("continue" to listOf(item(1)), "watchlist" to listOf(item(2))), both.rows.map { it.key to it.items })

        // The user call fails and continue watching is empty: the user stays null, yet the
        // subscription and the watchlist row still show, only that one row appears, and loading
        // ends.
        val partial = model(DataResult.Error("boom"), emptyList(), listOf(item(2))).state.value
        assertNull(partial.user)
        assertEquals(SubscriptionStatus(true), partial.subscription)
        assertEquals(listOf("watchlist"), partial.rows.map { it.key })
        assertEquals(false, partial.loading)
    }

    @Test
    fun `logout tells the backend while the token is still held, and forgets it and the profile even when refused`() {
        // The backend refuses logout with an HTTP 500 error.
        val model = model(DataResult.Error("boom"), emptyList(), emptyList(), remote = DataResult.Error("HTTP 500"))
        // Set after construction; the calls recorded so far are dropped so only logout's calls
        // remain.
        active.setActive(12)
        calls.clear()
        model.logout()
        // The remote call comes before the local logout, which is what lets it still carry the
        // token.
        assertEquals(listOf("logoutRemote", "logout"), calls)
        // The active profile is cleared even though the backend refused.
        assertNull(active.current())
    }
}
