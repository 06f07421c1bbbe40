package az.epin.watch.tv.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import az.epin.watch.core.data.AuthRepository
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.PairingState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Device-pairing login for Android TV.
 *
 * Flow: [start] requests a pairing session, shows the pairing code + a QR link
 * containing it, then polls [AuthRepository.pollTvStatus] every [POLL_INTERVAL_MS]
 * until the code is approved or expired. On approval it persists the returned
 * token via [AuthRepository.setToken].
 */
@HiltViewModel
class TvPairingViewModel @Inject constructor(
    private val auth: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow<PairingUiState>(PairingUiState.Loading)
    val state: StateFlow<PairingUiState> = _state.asStateFlow()

    private var pollJob: Job? = null
    private var sessionId: String? = null

    init {
        start()
    }

    /** (Re)starts pairing: cancels any in-flight poll and requests a fresh session. */
    fun start() {
        // Stops the previous session's request or loop so it cannot overwrite the state of the new
        // session.
        pollJob?.cancel()
        _state.value = PairingUiState.Loading
        pollJob = viewModelScope.launch {
            when (val result = auth.startTvPairing()) {
                is DataResult.Success -> {
                    // Stored before poll() runs, because poll() reads it and does nothing while it
                    // is null.
                    sessionId = result.data.sessionId
                    // The QR content is the link with the code appended; code ABC123 gives
                    // "...?code=ABC123".
                    _state.value = PairingUiState.ShowCode(
                        pairingCode = result.data.pairingCode,
                        qrContent = "$QR_LINK_URL${result.data.pairingCode}",
                    )
                    poll()
                }
                is DataResult.Error -> _state.value = PairingUiState.Error(result.message)
                DataResult.Loading -> Unit
            }
        }
    }

    /** Polls the session status until it leaves [PairingState.PENDING]. */
    private fun poll() {
        val id = sessionId ?: return
        pollJob = viewModelScope.launch {
            while (isActive) {
                // The wait comes before each request, so the first status check happens 3 s after
                // the code is shown. Cancelling the job during the wait ends the loop.
                delay(POLL_INTERVAL_MS)
                when (val result = auth.pollTvStatus(id)) {
                    is DataResult.Success -> {
                        val status = result.data
                        when (status.status) {
                            PairingState.APPROVED -> {
                                // The token is saved before Approved is published, so anything
                                // reacting to Approved finds it stored.
                                auth.setToken(status.token)
                                _state.value = PairingUiState.Approved
                                // Ends polling for good; only another start() polls again.
                                return@launch
                            }
                            PairingState.EXPIRED -> {
                                _state.value = PairingUiState.Expired
                                return@launch
                            }
                            PairingState.PENDING -> {
                                // keep polling
                            }
                        }
                    }
                    // Failed polls are ignored; polling goes on.
                    is DataResult.Error -> Unit
                    DataResult.Loading -> Unit
                }
            }
        }
    }

    override fun onCleared() {
        pollJob?.cancel()
        super.onCleared()
    }

    private companion object {
        /**
         * A 3 s interval gives about 20 status requests per minute while the code is pending.
         */
        const val POLL_INTERVAL_MS = 3_000L
        // Link the user opens on a phone to approve this TV.
        const val QR_LINK_URL = "https://tv.example/tv-link?code="
    }
}
