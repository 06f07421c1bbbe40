/*
 * Tests ProfilesViewModel against a proxy MediaRepository whose answers follow the mutable
 * profiles list, and a real ActiveProfileProvider cleared before each test. deleteProfile removes
 * the id from that list, so the next profiles call returns the shrunk list as a backend would, and
 * verifyProfilePin always refuses. With Main unconfined, a constructor's first load and each
 * delete finish before the next line, which lets the tests check the active profile straight after
 * each call.
 */
package az.epin.watch.tv.ui.profiles

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.ProfileList
import az.epin.watch.core.model.WatchProfile
import az.epin.watch.core.network.auth.ActiveProfileProvider
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The picker's rules: which load may choose a single profile, and what a delete does to the choice. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfilesViewModelTest {
    /**
     * Cleared in setUp so every test starts with no active profile.
     */
    private val active = ActiveProfileProvider(ApplicationProvider.getApplicationContext())
    /**
     * One profile by default; tests reassign the list before building a model so the proxy answers
     * with it.
     */
    private var profiles = listOf(profile(11))

    /**
     * Profiles without a PIN, so choosing one never needs verification.
     */
    private fun profile(id: Long) = WatchProfile(id, "P$id", null, hasPin = false)

    /** The repository as the backend answers: the current list, deletes that shrink it, a refused PIN. */
    private val repo = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaRepository::class.java)) { _, m, args ->
        when (m.name) {
            "profiles" -> DataResult.Success(ProfileList(profiles, 5))
            "deleteProfile" -> DataResult.Success(Unit).also { profiles = profiles.filter { it.id != args[0] } }
            "verifyProfilePin" -> DataResult.Error("PIN yanlışdır")
            else -> error(m.name)
        }
    } as MediaRepository

    @Before
    fun setUp() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        // Without this, a choice made by an earlier test could decide whether a load may choose.
        active.clear()
    }

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun `only the first load chooses a single profile, and only while none is active`() {
        // A single profile and none active, so the first load chooses 11.
        ProfilesViewModel(repo, active)
        assertEquals(11L, active.current())

        active.setActive(99)
        // With 99 already active, the same single-profile list leaves the choice alone.
        ProfilesViewModel(repo, active)
        assertEquals(99L, active.current())

        active.clear()
        profiles = listOf(profile(11), profile(12))
        // Two profiles leave the choice to the person, so nothing becomes active.
        val model = ProfilesViewModel(repo, active)
        assertNull(active.current())
        // Deleting down to one profile reloads the list without choosing the one left.
        model.delete(12) {}
        // Deleting 12 reloads the list to [11], yet the profile left is not chosen, because only
        // the first load chooses.
        assertEquals(listOf(11L), (model.state.value as ProfilesUiState.Ready).profiles.map { it.id })
        assertNull(active.current())
    }

    @Test
    fun `deleting the active profile clears the choice, deleting another keeps it, a refused PIN is wrong`() = runTest {
        // Three profiles, so the model's first load chooses nothing and the test sets the active
        // one itself.
        profiles = listOf(profile(11), profile(12), profile(13))
        val model = ProfilesViewModel(repo, active)
        active.setActive(11)
        model.delete(12) {}
        // Deleting a profile other than the active one keeps the choice.
        assertEquals(11L, active.current())
        model.delete(11) {}
        // Deleting the active profile clears it.
        assertNull(active.current())
        // The repository refuses every PIN, so verifyPin answers false.
        assertFalse(model.verifyPin(13, "1234"))
    }
}
