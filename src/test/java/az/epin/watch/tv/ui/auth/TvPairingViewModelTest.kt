/*
 * Checks TvPairingViewModel's timing on a StandardTestDispatcher installed as Main, so nothing
 * runs until advance() moves the virtual clock. backend() returns an AuthRepository built as a
 * dynamic proxy. Each start call takes the next flag from its list and gives either a numbered
 * session or an error. Each poll records its session id in polls and takes the next queued answer,
 * and setToken records into tokens; any other method throws. The tests read poll timing, token
 * storage and the final UI state from those lists and the model's state.
 */
package az.epin.watch.tv.ui.auth

import android.app.Application
import az.epin.watch.core.data.AuthRepository
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.PairingState
import az.epin.watch.core.model.TvPairingSession
import az.epin.watch.core.model.TvPairingStatus
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The pairing rules: poll timing, failed polls, approval, expiry and restarting. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TvPairingViewModelTest {
    /**
     * Installing Main in the initializer puts the test dispatcher in place before any view model
     * is built; tearDown restores it.
     */
    private val main = StandardTestDispatcher().also { Dispatchers.setMain(it) }
    private val polls = mutableListOf<String>()
    private val tokens = mutableListOf<String?>()

    /** A backend handing out sessions s1, s2… (code C1, C2…) from [starts]; polls answer from [answers]. */
    private fun backend(starts: List<Boolean>, vararg answers: DataResult<TvPairingStatus>): AuthRepository {
        // removeFirst throws on an empty deque, so an unexpected extra start or poll fails the
        // test.
        val started = ArrayDeque(starts)
        val left = ArrayDeque(answers.toList())
        // Only successful starts raise n, so the starts true, true, false give s1, s2 and then an
        // error.
        var n = 0
        return Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AuthRepository::class.java)) { _, m, args ->
            when (m.name) {
                "startTvPairing" -> if (started.removeFirst()) { n++; DataResult.Success(TvPairingSession("s$n", "C$n", 300)) }
                    else DataResult.Error("Şəbəkə xətası")
                "pollTvStatus" -> { polls += args[0] as String; left.removeFirst() }
                "setToken" -> { tokens += args[0] as String?; Unit }
                else -> error(m.name)
            }
        } as AuthRepository
    }

    private fun status(state: PairingState, token: String? = null) = DataResult.Success(TvPairingStatus(state, token))

    /**
     * advanceTimeBy runs tasks due before the new time, and runCurrent then runs those due exactly
     * at it. So advance(2_999) followed by advance(1) runs a poll scheduled for 3_000.
     */
    private fun advance(ms: Long) {
        main.scheduler.advanceTimeBy(ms)
        main.scheduler.runCurrent()
    }

    @After
    fun tearDown() = Dispatchers.resetMain()

    @Test
    fun `the status is asked every 3 s, a failed poll is passed over, approval keeps the token and ends polling`() {
        // The first poll fails, the second says pending and the third approves with a token.
        val model = TvPairingViewModel(backend(listOf(true), DataResult.Error("boom"),
            status(PairingState.PENDING), status(PairingState.APPROVED, "tok")))
        // At 2_999 ms no poll has run yet and the code with its link is showing.
        advance(2_999)
        assertEquals(PairingUiState.ShowCode("C1", "https://tv.example/tv-link?code=C1"), model.state.value)
        assertEquals(emptyList<String>(), polls)
        advance(1)
        assertEquals(listOf("s1"), polls)
        // Polls at 6_000 and 9_000 answer pending and then approved; the failed first poll did not
        // end polling.
        advance(6_000)
        assertEquals(PairingUiState.Approved, model.state.value)
        assertEquals(listOf<String?>("tok"), tokens)
        // Thirty more seconds add no poll, so approval stopped polling; a fourth poll would also
        // throw on the empty answer queue.
        advance(30_000)
        assertEquals(3, polls.size)
    }

    @Test
    fun `retry drops the old session, an expired code stops polling, a failed start shows its error`() {
        val model = TvPairingViewModel(backend(listOf(true, true, false),
            status(PairingState.PENDING), status(PairingState.EXPIRED)))
        // The first poll, for s1, answers pending.
        advance(3_000)
        // Restarting takes session s2 from the second start flag.
        model.start()
        // The next poll goes to s2 and answers expired.
        advance(3_000)
        assertEquals(PairingUiState.Expired, model.state.value)
        advance(30_000)
        // Only s1 and s2 were polled, so neither the replaced session nor the expired one was
        // polled again.
        assertEquals(listOf("s1", "s2"), polls)
        model.start()
        // advance(0) runs the work already queued by start(), which here is the failing third
        // start.
        advance(0)
        assertEquals(PairingUiState.Error("Şəbəkə xətası"), model.state.value)
    }
}
