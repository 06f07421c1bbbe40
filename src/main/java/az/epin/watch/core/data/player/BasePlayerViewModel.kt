/*
 * Drives a player screen from the saved-state arguments to playback: loadMetadata reads stored
 * progress, then startPreview fetches a preview or full stream and opens the gate. Later session
 * acquisition, reloads and episode switches all fetch through resolveStream and load through
 * PlayerController.load. Collectors started in init watch the player's state and tracks to apply
 * saved track choices, send each new error code through recovery once, and stop a preview at its
 * limit. The shared flag sessionNeeded is read by the beforePlay hook, host start and
 * resumePlayback, set by host stop, the invalidation observer and full-stream starts, and cleared
 * once reloadCurrent or an upgrade starts a session. Automatic recovery steps through
 * RecoveryPolicy delays until they run out, then shows an error that retry can clear.
 */
package az.epin.watch.core.data.player

import android.os.SystemClock
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import catalog.ApiResult
import catalog.CatalogItem
import catalog.MovieDetails
import catalog.ProgressItem
import catalog.SerialDetails
import catalog.StreamError
import catalog.StreamResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import markers.Marker
import markers.introSkipTarget
import playback.PlayerController
import playback.PlayerFactory
import playback.PlayerState
import playback.TrackSnapshot
import playerui.DeviceLimitState
import playerui.EpisodeRef
import playerui.GateState
import playerui.HostStopPlan
import playerui.PlaybackError
import playerui.PlaybackErrorType
import playerui.PreviewState
import playerui.RecoveryPolicy
import playerui.ReloadResult
import playerui.ResumeAction
import playerui.StillWatchingPrompt
import playerui.StillWatchingTracker
import session.AuthRepository
import session.ContentAccess
import session.DenialReason
import session.DeviceInfo
import session.SessionDenied
import session.SessionFailed
import session.SessionManager
import session.SessionStarted
import session.WatchRepository
import settings.PlayerPrefs
import settings.PrefKeys
import sync.ProgressReporter

/**
 * Shared playback logic for the movie and episode screens: the gate state ([gate]),
 * the playback session and the player ([player]), playback errors with automatic
 * recovery ([playbackError]), markers, preview, the still-watching prompt and
 * progress reporting.
 */
abstract class BasePlayerViewModel(
    factory: PlayerFactory,
    val repository: WatchRepository,
    val access: ContentAccess,
    private val prefs: PlayerPrefs,
    val session: SessionManager,
    val deviceInfo: DeviceInfo,
    private val progress: ProgressReporter,
    val auth: AuthRepository,
    savedState: SavedStateHandle
) : ViewModel() {

    // ─── Cancellation tokens ─────────────────────────────────────────────
    private var acquireJob: Job? = null
    /**
     * Polls for full access after a preview ends; it is cancelled and replaced each time
     * endPreview runs, so only one poll loop is alive.
     */
    private var previewPollJob: Job? = null
    /**
     * Keeps startProgressSync from adding a second pair of state collectors when a preview start
     * runs again after stopSession.
     */
    private var progressSyncStarted = false

    // ─── Playback recovery ───────────────────────────────────────────────
    /** Position captured at the failure point so a reload resumes there. */
    var resumePositionMs: Long = 0L
        private set
    /**
     * Index into RecoveryPolicy.retryDelaysMs: each automatic attempt takes the delay at this
     * index and then increments it; retry resets it to 0, so later attempts restart at the first
     * delay.
     */
    var autoAttempts = 0
        private set
    /**
     * Holds the running retry or scheduled recovery; while it is active, new error codes and
     * manual retries are ignored.
     */
    var recoveryJob: Job? = null
        private set
    var positionAtRecovery: Long = 0L
    /**
     * Set when switching to another episode fails, so that retry replays that episode instead of
     * reloading the current one.
     */
    private var failedNext: EpisodeRef? = null
    /**
     * Last error code passed to onPlaybackError; reset to null when the state shows no error, so
     * the same code can be handled again after it clears.
     */
    private var lastReportedError: String? = null

    /** The session-invalidation observer is started at most once per ViewModel. */
    private var invalidationObserved = false

    // ─── Auto-resume ────────────────────────────────────────────────────
    var prefsApplied = false
    /**
     * Set by onHostStop from the stop plan and consumed once by onHostStart, which always resets
     * it to false.
     */
    private var resumeOnHostStart = false

    /**
     * When true, any play request first starts a session and reloads the stream; volatile so the
     * flag written from coroutines is seen by the beforePlay hook wherever the player calls it.
     */
    @Volatile var sessionNeeded = false

    /** Screen-unique session owner. */
    val sessionOwner: Any = Any()

    /**
     * An empty slug makes init show NotFound without loading anything.
     */
    val slug: String = savedState.get<String>("slug") ?: ""
    val mediaType: String = savedState.get<String>("type") ?: "movie"
    val isEpisode: Boolean = mediaType == "episode"
    /**
     * Stays 0 when the argument is missing; resolveResumeMs then returns 0 and reportProgress
     * sends nothing. playEpisode replaces it with the new episode's id.
     */
    var mediaId: Long = savedState.get<Long>("id") ?: 0L
    var season: Int = savedState.get<Int>("season") ?: -1
    var episode: Int = savedState.get<Int>("episode") ?: -1

    private val _title = MutableStateFlow(savedState.get<String>("title") ?: "")
    val title: StateFlow<String> = _title.asStateFlow()

    /**
     * Each ViewModel owns its own controller, and onCleared releases its media session and
     * ExoPlayer.
     */
    val player = PlayerController(factory.context)

    val playerState: StateFlow<PlayerState> = player.state

    // ─── Gate ───────────────────────────────────────────────────────────
    private val _gate = MutableStateFlow<GateState>(GateState.Loading)
    val gate: StateFlow<GateState> = _gate.asStateFlow()

    // ─── Serial-only state ──────────────────────────────────────────────
    private var allEpisodes: List<EpisodeRef> = emptyList()
    private val _nextEpisode = MutableStateFlow<EpisodeRef?>(null)
    val nextEpisode: StateFlow<EpisodeRef?> = _nextEpisode.asStateFlow()

    // ─── Suggestions ────────────────────────────────────────────────────
    private val _suggestions = MutableStateFlow<List<CatalogItem>>(emptyList())
    val suggestions: StateFlow<List<CatalogItem>> = _suggestions.asStateFlow()

    // ─── Markers / intro ─────────────────────────────────────────────────
    private val _introPending = MutableStateFlow(false)
    val introPending: StateFlow<Boolean> = _introPending.asStateFlow()

    /**
     * The collectors are launched before the gate is decided, so they are already listening when
     * startPreview loads the first stream.
     */
    init {
        viewModelScope.launch {
            player.tracks.collect { snapshot ->
                if (!prefsApplied && (snapshot.audio.isNotEmpty() || snapshot.text.isNotEmpty())) {
                    // prefsApplied is reset to false before each load, so saved track choices are
                    // applied once per loaded stream, on the first snapshot that has any audio or
                    // text track.
                    prefsApplied = true
                    applyTrackPrefs(snapshot)
                }
            }
        }
        viewModelScope.launch {
            player.state.collect { state ->
                val error = state.errorCode
                // The state flow re-emits the same error code on unrelated changes. The comparison
                // makes each distinct code reach onPlaybackError only once until the error clears.
                if (error == null) lastReportedError = null
                if (error != null && error != lastReportedError) {
                    lastReportedError = error
                    onPlaybackError(error)
                }
            }
        }
        viewModelScope.launch {
            // The limit is checked only when the state flow emits while playing, not on a timer; a
            // position of 0 against a 600000 ms limit passes, 600000 or more ends the preview.
            player.state.collect { state ->
                if (!state.isPlaying) return@collect
                val current = _preview.value ?: return@collect
                if (!current.ended && player.currentPositionMs() >= current.limitMs) endPreview()
            }
        }
        // Playback may only start once a session exists; otherwise one is acquired first.
        player.beforePlay = {
            if (sessionNeeded) {
                // Returning false tells the player not to start now; the acquired session then
                // reloads the stream at the current position.
                acquireSession()
                false
            } else {
                true
            }
        }
        // Blank includes strings of only whitespace.
        if (slug.isBlank()) {
            _gate.value = GateState.NotFound
        } else {
            loadMetadata()
        }
    }

    private val _playbackError = MutableStateFlow<PlaybackError?>(null)
    val playbackError: StateFlow<PlaybackError?> = _playbackError.asStateFlow()

    // ─── Device limit / markers / preview ────────────────────────────────
    private val _deviceLimit = MutableStateFlow<DeviceLimitState?>(null)
    val deviceLimit: StateFlow<DeviceLimitState?> = _deviceLimit.asStateFlow()

    private val _markers = MutableStateFlow<List<Marker>>(emptyList())
    val markers: StateFlow<List<Marker>> = _markers.asStateFlow()

    private val _preview = MutableStateFlow<PreviewState?>(null)
    val preview: StateFlow<PreviewState?> = _preview.asStateFlow()

    /** Counters for the auto-advance "still watching?" prompt. */
    private val stillWatching = StillWatchingTracker().apply {
        lastInteractionMs = SystemClock.elapsedRealtime()
    }
    private val _stillWatchingPrompt = MutableStateFlow<StillWatchingPrompt?>(null)
    val stillWatchingPrompt: StateFlow<StillWatchingPrompt?> = _stillWatchingPrompt.asStateFlow()

    // ─── Tracks ──────────────────────────────────────────────────────────
    val tracks: StateFlow<TrackSnapshot> = player.tracks

    // ─── Public lifecycle / surface ──────────────────────────────────────

    /** Plays directly, or acquires a session first when one is needed. */
    private fun resumePlayback() {
        // The choice reads sessionNeeded at call time, so a session released by onHostStop or
        // invalidated meanwhile is reacquired before playing.
        val action = if (sessionNeeded) ResumeAction.START_SESSION_THEN_PLAY else ResumeAction.PLAY
        when (action) {
            ResumeAction.PLAY -> player.exoPlayer.play()
            ResumeAction.START_SESSION_THEN_PLAY -> acquireSession()
        }
    }

    fun onHostStart() {
        // Both values are read before resumeOnHostStart is cleared, and it is cleared even when
        // the gate is not open, so a stale resume request never survives a return.
        val wasSessionNeeded = sessionNeeded
        val resume = resumeOnHostStart
        val needsSession = wasSessionNeeded && resume
        val waitsForSession = wasSessionNeeded && !resume
        resumeOnHostStart = false
        if (_gate.value != GateState.Open) return
        // Traced cases: session needed and resume requested acquires a session; no session needed
        // and resume requested plays directly; resume not requested does nothing either way.
        if (needsSession) acquireSession() else if (!waitsForSession && resume) player.exoPlayer.play()
    }

    fun onHostStop() {
        val isOpen = _gate.value == GateState.Open
        val hasPreview = _preview.value != null
        val playWhenReady = player.exoPlayer.playWhenReady
        val introWaiting = _introPending.value
        // A gate that is not open yields an all-false plan, so nothing is paused, saved or
        // released.
        val plan = if (!isOpen) {
            HostStopPlan(false, false, false)
        } else {
            HostStopPlan(true, !hasPreview, playWhenReady && !introWaiting)
        }
        if (!plan.pause) return
        resumeOnHostStart = plan.resumeOnStart
        player.pause()
        // A forced save is sent before the session is released so the position is not lost if the
        // process is killed in the background.
        reportProgress(forceSave = true)
        if (plan.releaseSession) {
            // Give the session back while in the background; a new one is acquired on return.
            session.release(sessionOwner)
            // Marking the session as needed routes the next play, from onHostStart or the
            // beforePlay hook, through acquireSession.
            sessionNeeded = true
        }
    }

    fun onIntroDone() {
        _introPending.value = false
        // Called when the intro finishes for playback that began at position 0; it goes through
        // resumePlayback so a missing session is acquired first.
        resumePlayback()
    }

    /** Resets the still-watching inactivity timer. */
    fun onUserInteraction() {
        stillWatching.lastInteractionMs = SystemClock.elapsedRealtime()
        stillWatching.autoAdvances = 0
    }

    /** Plays the next episode right away and resets the still-watching counters. */
    fun playNext() {
        // Unlike autoAdvance, a manual next counts as interaction and restarts the auto-advance
        // allowance; with no next episode it only resets the counters.
        stillWatching.lastInteractionMs = SystemClock.elapsedRealtime()
        stillWatching.autoAdvances = 0
        val next = _nextEpisode.value ?: return
        playEpisode(next)
    }

    /**
     * Advances automatically at most three times in a row within 90 minutes of the
     * last interaction; otherwise asks whether the viewer is still watching.
     */
    fun autoAdvance() {
        val next = _nextEpisode.value ?: return
        val now = SystemClock.elapsedRealtime()
        // Example: after three automatic advances autoAdvances is 3, so the fourth shows the
        // prompt; likewise any advance 5400000 ms (90 minutes) or more after the last interaction.
        // The prompt is created with false, while a timeout replaces it with one created with
        // true.
        if (stillWatching.autoAdvances < 3 && now - stillWatching.lastInteractionMs < 5400000L) {
            stillWatching.autoAdvances++
            playEpisode(next)
            return
        }
        _stillWatchingPrompt.value = StillWatchingPrompt(false)
    }

    /** The user confirmed the still-watching prompt. */
    fun confirmStillWatching() {
        _stillWatchingPrompt.value = null
        stillWatching.lastInteractionMs = SystemClock.elapsedRealtime()
        stillWatching.autoAdvances = 0
        // playNext resets the counters again and does nothing further when no next episode exists.
        playNext()
    }

    fun dismissStillWatching() {
        _stillWatchingPrompt.value = null
        stillWatching.lastInteractionMs = SystemClock.elapsedRealtime()
        stillWatching.autoAdvances = 0
    }

    /** The countdown ran out with no answer. */
    fun stillWatchingTimedOut() {
        // If the prompt was already answered or dismissed, a late timeout does not pause playback.
        if (_stillWatchingPrompt.value == null) return
        player.pause()
        _stillWatchingPrompt.value = StillWatchingPrompt(true)
    }

    fun reportProgress(forceSave: Boolean = false, completed: Boolean = false) {
        // The ExoPlayer duration is used when positive, otherwise the state flow's duration; if
        // both are 0 or unknown, or mediaId is not set, nothing is reported.
        val durationMs = player.exoPlayer.duration.takeIf { it > 0L } ?: player.state.value.durationMs
        if (mediaId <= 0L || durationMs <= 0L) return

        // A completed or ended item reports its full duration as the position, e.g. 2700000 of
        // 2700000 ms, rather than the player's position.
        val positionMs = if (!completed && !player.state.value.ended) player.currentPositionMs() else durationMs
        // Exactly one of movieId and episodeId is set, chosen by isEpisode; immediate follows
        // forceSave.
        progress.report(
            movieId = if (isEpisode) null else mediaId,
            episodeId = if (isEpisode) mediaId else null,
            positionMs = positionMs,
            durationMs = durationMs,
            immediate = forceSave
        )
    }

    override fun onCleared() {
        if (_gate.value == GateState.Open) {
            // Progress is only saved when playback was actually opened, not for gates such as
            // Subscribe or NotFound.
            reportProgress(forceSave = true)
        }
        // The session is released before the player, and beforePlay is cleared so no late play
        // request can acquire a new session during teardown.
        session.release(sessionOwner)
        player.beforePlay = null
        player.mediaSession?.release()
        player.exoPlayer.removeListener(player.listener)
        player.exoPlayer.release()
        super.onCleared()
    }

    fun togglePlay() {
        // playWhenReady is used as the playing flag, so a buffering item that will play counts as
        // playing and is paused.
        if (player.exoPlayer.playWhenReady) player.pause() else resumePlayback()
    }

    fun skipIntro() {
        // No seek happens when introSkipTarget finds no target for the current position and
        // markers.
        introSkipTarget(player.currentPositionMs(), _markers.value)?.let { seekTo(it) }
    }

    fun seekBy(deltaMs: Long) {
        // Only the lower end is clamped: from 5000 ms a delta of -10000 seeks to 0, while the
        // upper end is left to the player.
        val newPosition = (player.exoPlayer.currentPosition + deltaMs).coerceAtLeast(0L)
        player.exoPlayer.seekTo(player.exoPlayer.currentMediaItemIndex, newPosition)
        // Both seek methods report progress without forcing an immediate save.
        reportProgress()
    }

    fun seekTo(positionMs: Long) {
        player.exoPlayer.seekTo(player.exoPlayer.currentMediaItemIndex, positionMs.coerceAtLeast(0L))
        reportProgress()
    }

    fun selectTrack(id: String) {
        val snapshot = player.tracks.value
        // The id is looked up in both audio and text lists; the language is stored when known,
        // otherwise the label, and applyTrackPrefs matches on either.
        snapshot.audio.firstOrNull { it.id == id }?.let {
            val pick = it.language ?: it.label
            prefs.audioTrack = pick
            prefs.save(PrefKeys.AUDIO_TRACK, pick)
        }
        snapshot.text.firstOrNull { it.id == id }?.let {
            val pick = it.language ?: it.label
            prefs.textTrack = pick
            prefs.save(PrefKeys.TEXT_TRACK, pick)
        }
        player.selectTrack(id)
    }

    fun disableText() {
        // This marker value is what applyTrackPrefs checks to turn text off on the next loaded
        // stream.
        prefs.textTrack = "__off__"
        prefs.save(PrefKeys.TEXT_TRACK, "__off__")
        player.disableText()
    }

    fun stopSession(deviceId: Long) {
        val current = _deviceLimit.value ?: return
        // Ignores the call when stopping is not allowed or a stop for some device is already in
        // flight, so only one stop request runs at a time.
        if (!current.stoppable || current.stoppingDeviceId != null) return
        _deviceLimit.value = current.copy(stoppingDeviceId = deviceId, error = null)
        viewModelScope.launch {
            session.stopDevice(deviceId)
            // After the device is stopped, the whole start sequence runs again from Loading,
            // including reading resume progress and fetching the stream.
            _deviceLimit.value = null
            _gate.value = GateState.Loading
            loadMetadata()
        }
    }

    fun retry() {
        // A manual retry is ignored while an automatic or earlier manual retry is still running.
        if (recoveryJob?.isActive == true) return

        val current = _playbackError.value
        // Non-retryable errors stay on screen; a null error also passes, so retry can run without
        // a visible error.
        if (current != null && !current.type.retryable) return
        _playbackError.value = null
        autoAttempts = 0
        // A failed episode switch is retried by switching to that episode again, not by reloading
        // the current one.
        failedNext?.let {
            failedNext = null
            playEpisode(it)
            return
        }
        recoveryJob?.cancel()
        recoveryJob = viewModelScope.launch {
            // The manual reload runs at once with no delay; a Retry result then falls into the
            // automatic delays starting from the first, because autoAttempts was just reset.
            when (val result = reloadCurrent()) {
                ReloadResult.Reloaded -> Unit
                ReloadResult.Retry -> scheduleRecovery()
                is ReloadResult.Failed -> showPlaybackError(PlaybackError(result.type))
            }
        }
    }

    /** Starts loading again after the gate ended on an error. */
    fun retryStart() {
        // Only the Error gate can be retried here; other gates such as Subscribe or DeviceLimit
        // are left as they are.
        if (_gate.value !is GateState.Error) return
        _gate.value = GateState.Loading
        loadMetadata()
    }

    open fun gateForStreamError(error: StreamError): GateState =
        when (error.ordinal) {
            1 -> GateState.Subscribe
            5 -> GateState.GeoBlocked(null)
            10 -> GateState.NotFound
            11 -> GateState.Error("İnternet bağlantısı yoxdur. Bağlantını yoxlayıb yenidən cəhd et.", true)
            0, 4, 8 -> GateState.Error("Video açılmadı. Bir az sonra yenidən cəhd et.", true)
            else -> {
                val type = RecoveryPolicy.typeFor(error)
                GateState.Error(type.message, type.retryable)
            }
        }

    open fun sessionFailureMessage(failure: SessionFailed): String =
        if (failure.offline) {
            "İnternet bağlantısı yoxdur. Bağlantını yoxlayıb yenidən cəhd et."
        } else {
            "İzləmə sessiyası başlamadı. Bir az sonra yenidən cəhd et."
        }

    /**
     * Fetches the stream; if the server asks for a session, renews it once and
     * fetches again. Preview requests are never retried.
     */
    suspend fun resolveStream(season: Int, episode: Int, preview: Boolean = false): StreamResult {
        // Episodes pass the current season and episode, movies pass nulls for both.
        suspend fun fetch(): StreamResult =
            if (isEpisode) {
                repository.getStream(slug, season, episode, preview)
            } else {
                repository.getStream(slug, null, null, preview)
            }

        val result = fetch()
        // Only a non-preview SESSION_REQUIRED failure leads to a renewal; successes, other errors
        // and previews return the first result unchanged.
        if (preview || result !is StreamResult.Failure || result.error != StreamError.SESSION_REQUIRED) {
            return result
        }
        // If renewal does not start a session, the caller still sees the original SESSION_REQUIRED
        // failure; a renewed session gets exactly one more fetch.
        if (session.renew() != SessionStarted) return result
        return fetch()
    }

    // ─── Internal helpers ────────────────────────────────────────────────

    private fun applyTrackPrefs(snapshot: TrackSnapshot) {
        val text = prefs.textTrack
        // The off marker wins over any matching text track; a saved text or audio choice with no
        // matching track leaves the player's default in place.
        if (text == "__off__") {
            player.disableText()
        } else if (text != null) {
            snapshot.text.firstOrNull { it.language == text || it.label == text }
                ?.let { player.selectTrack(it.id) }
        }
        val audio = prefs.audioTrack
        if (audio != null) {
            // The first track whose language or label equals the saved value is selected.
            snapshot.audio.firstOrNull { it.language == audio || it.label == audio }
                ?.let { player.selectTrack(it.id) }
        }
    }

    private fun endPreview() {
        val current = _preview.value ?: return
        // The preview keeps its limit but is marked ended, so the state collector in init stops
        // calling endPreview.
        player.pause()
        _preview.value = PreviewState(current.limitMs, true)
        previewPollJob?.cancel()
        previewPollJob = viewModelScope.launch {
            // The loop runs until full access is seen or the ViewModel scope is cancelled; each
            // check waits PREVIEW_POLL_MS first, so the earliest upgrade comes after 5000 ms.
            while (true) {
                delay(PREVIEW_POLL_MS)
                if (access.hasFullAccess(slug)) {
                    upgradeFromPreview()
                    break
                }
            }
        }
    }

    private fun observeInvalidation() {
        // Guarded because both startPreview and upgradeFromPreview call it; one collector is
        // enough to mark sessionNeeded on every invalidation.
        if (invalidationObserved) return
        invalidationObserved = true
        viewModelScope.launch {
            session.invalidations.collect { sessionNeeded = true }
        }
    }

    private fun onPlaybackError(errorName: String?) {
        // While an error is shown or recovery runs, new errors are ignored, so one failure cannot
        // stack retries.
        if (_playbackError.value != null) return
        if (recoveryJob?.isActive == true) return
        val current = player.currentPositionMs()
        if (current > 0L) {
            // A position of 0 keeps the earlier resume point instead of overwriting it.
            resumePositionMs = current
        }

        // I/O errors and timeouts are retried automatically before an error is shown.
        if (errorName != null && (errorName.startsWith("ERROR_CODE_IO_") || errorName == "ERROR_CODE_TIMEOUT")) {
            scheduleRecovery()
        } else {
            showPlaybackError(PlaybackError(PlaybackErrorType.GENERIC))
        }
    }

    private fun showPlaybackError(error: PlaybackError) {
        // Only the reference is dropped, the job is not cancelled; this runs from inside the
        // recovery coroutine itself, whose work ends after this call.
        recoveryJob = null
        player.pause()
        _playbackError.value = error
    }

    private fun scheduleRecovery() {
        // If the delay list has N entries, the attempt at index N finds none and shows a network
        // error instead of retrying again.
        val nextDelay = RecoveryPolicy.retryDelaysMs.getOrNull(autoAttempts)
        if (nextDelay == null) {
            showPlaybackError(PlaybackError(PlaybackErrorType.NETWORK))
            return
        }
        autoAttempts++
        recoveryJob = viewModelScope.launch {
            delay(nextDelay)
            when (val result = reloadCurrent()) {
                ReloadResult.Reloaded -> Unit
                ReloadResult.Retry -> scheduleRecovery()
                is ReloadResult.Failed -> showPlaybackError(PlaybackError(result.type))
            }
        }
    }

    private suspend fun reloadCurrent(): ReloadResult {
        // A session is started before every reload, since stream access may depend on it; offline
        // failures are retried, other failures end recovery.
        val start = session.start(slug, _title.value, sessionOwner)
        val failure: ReloadResult? = when (start) {
            SessionStarted -> null
            is SessionFailed -> if (start.offline) ReloadResult.Retry else ReloadResult.Failed(PlaybackErrorType.GENERIC)
            is SessionDenied -> ReloadResult.Failed(
                when (start.reason) {
                    DenialReason.DEVICE_LIMIT -> PlaybackErrorType.DEVICE_LIMIT
                    DenialReason.SUBSCRIPTION -> PlaybackErrorType.SUBSCRIPTION
                    DenialReason.GEO_BLOCKED -> PlaybackErrorType.GEO_BLOCKED
                }
            )
        }
        if (failure != null) return failure
        // Cleared only after a session actually started, so a failed start keeps play requests
        // routed through acquireSession.
        sessionNeeded = false

        return when (val reloaded = resolveStream(season, episode)) {
            is StreamResult.Success -> {
                // Reset so the tracks collector reapplies saved track choices to the reloaded
                // stream.
                prefsApplied = false
                // Reloads at resumePositionMs, the point captured by onPlaybackError or
                // acquireSession.
                player.load(reloaded.stream.url, resumePositionMs, true, _title.value)
                ReloadResult.Reloaded
            }
            is StreamResult.Failure -> {
                // A network failure of the stream request is retried like an offline session
                // start; any other error becomes a final failure typed by RecoveryPolicy.
                if (reloaded.error != StreamError.NETWORK) {
                    ReloadResult.Failed(RecoveryPolicy.typeFor(reloaded.error))
                } else {
                    ReloadResult.Retry
                }
            }
        }
    }

    private suspend fun resolveResumeMs(): Long {
        if (mediaId <= 0L) return 0L
        val result = if (isEpisode) {
            repository.getProgress(episodeId = mediaId)
        } else {
            repository.getProgress(movieId = mediaId)
        }
        // Any non-success result, or no matching entry, starts from 0.
        val items = (result as? ApiResult.Success<List<ProgressItem>>)?.data ?: return 0L
        val entry = items.firstOrNull {
            // For a movie, entries that belong to an episode are skipped even if they carry the
            // same movieId.
            if (isEpisode) it.episodeId == mediaId else it.movieId == mediaId && it.episodeId == null
        } ?: return 0L
        // Seconds become milliseconds, e.g. 125 becomes 125000; a completed entry restarts from 0.
        return if (!entry.completed) entry.lastTimeSec * 1000 else 0L
    }

    private suspend fun startPreview(resumeMs: Long) {
        val result = resolveStream(season, episode, true)
        if (result is StreamResult.Failure) {
            val error = result.error
            // A network failure goes through gateForStreamError; every other failure of the
            // preview request shows Subscribe.
            _gate.value = if (error == StreamError.NETWORK) gateForStreamError(error) else GateState.Subscribe
            return
        }
        val stream = (result as StreamResult.Success).stream
        // The server returned a full stream instead of a preview: the viewer has full access, so it
        // plays with no preview limit once beforePlay has started a session.
        if (!stream.isPreview) {
            sessionNeeded = true
            observeInvalidation()
        }
        // Without previewSeconds the limit is 600 s, i.e. 600000 ms.
        val limitMs = (stream.previewSeconds ?: DEFAULT_PREVIEW_SECONDS) * 1000L
        if (stream.isPreview) _preview.value = PreviewState(limitMs, false)
        // A full stream resumes anywhere; a preview resumes only strictly inside its window.
        // Example: limit 600000 and resume 700000 gives 0, resume 0 gives 0, resume 30000 keeps
        // 30000.
        val startMs = if (!stream.isPreview) resumeMs else resumeMs.takeIf { it in 1 until limitMs } ?: 0L
        prefsApplied = false
        val fromStart = startMs == 0L
        // Playback from 0 marks the intro as pending; onIntroDone later clears it and calls
        // resumePlayback, and onHostStop then plans no resume.
        _introPending.value = fromStart
        player.load(stream.url, startMs, !fromStart, _title.value)
        // The gate opens before markers, suggestions and episodes arrive; those flows fill in
        // afterwards.
        _gate.value = GateState.Open
        loadMarkers(season, episode)
        startProgressSync()
        if (!isEpisode) {
            loadSuggestions()
        }
        viewModelScope.launch {
            // Episodes load in a separate coroutine so startPreview returns without waiting for
            // them.
            if (isEpisode) loadEpisodes()
        }
    }

    private suspend fun upgradeFromPreview() {
        // Read before the session call suspends, so the full stream picks up where the preview
        // stopped.
        val positionMs = player.currentPositionMs()
        when (val start = session.start(slug, _title.value, sessionOwner)) {
            is SessionDenied -> {
                // Every outcome of the upgrade clears the preview state, so the preview limit no
                // longer applies.
                _preview.value = null
                when (start.reason) {
                    DenialReason.DEVICE_LIMIT -> showDeviceLimit(start.detail)
                    DenialReason.SUBSCRIPTION -> _gate.value = GateState.Subscribe
                    DenialReason.GEO_BLOCKED -> _gate.value = GateState.GeoBlocked(null)
                }
                return
            }
            is SessionFailed -> {
                _preview.value = null
                // Goes through publishGate, so without a signed-in account the gate is left as it
                // is.
                publishGate(GateState.Error(sessionFailureMessage(start), true))
                return
            }
            SessionStarted -> Unit
        }
        sessionNeeded = false

        when (val result = resolveStream(season, episode)) {
            is StreamResult.Success -> {
                _preview.value = null
                prefsApplied = false
                player.load(result.stream.url, positionMs, true, _title.value)
                observeInvalidation()
                if (isEpisode) loadEpisodes()
            }
            is StreamResult.Failure -> {
                _preview.value = null
                publishGate(gateForStreamError(result.error))
            }
        }
    }

    private fun acquireSession() {
        // A second request while one is running is dropped, so repeated play presses start one
        // reload.
        if (acquireJob?.isActive == true) return
        // The reload resumes where the viewer is now. A position of 0 keeps an earlier resume point.
        player.currentPositionMs().takeIf { it > 0L }?.let { resumePositionMs = it }
        acquireJob = viewModelScope.launch {
            when (val result = reloadCurrent()) {
                ReloadResult.Reloaded -> Unit
                ReloadResult.Retry -> scheduleRecovery()
                is ReloadResult.Failed -> showPlaybackError(PlaybackError(result.type))
            }
        }
    }

    private fun loadMetadata() {
        viewModelScope.launch {
            // Progress is read first so startPreview gets the resume point; a failed read yields
            // 0.
            startPreview(resolveResumeMs())
        }
    }

    private suspend fun loadEpisodes() {
        val serial = (repository.getSerial(slug) as? ApiResult.Success<SerialDetails>)?.data ?: return
        // Seasons and episodes are sorted by number and flattened, so the next episode after the
        // last of a season is the first of the next season.
        allEpisodes = serial.seasons.sortedBy { it.number }.flatMap { season ->
            season.episodes.sortedBy { it.number }.map {
                EpisodeRef(it.season, it.number, it.id, "S${it.season}E${it.number} · ${it.title}")
            }
        }
        updateNextEpisode()
    }

    private fun loadMarkers(season: Int, episode: Int) {
        _markers.value = emptyList()
        // Markers are cleared before the request, so stale markers from an earlier episode never
        // apply; on failure they stay empty.
        viewModelScope.launch {
            val result = repository.getMarkers(slug, season, episode)
            (result as? ApiResult.Success<List<Marker>>)?.let { _markers.value = it.data }
        }
    }

    /** Uses the title's own suggestions, falling back to the general list. */
    private suspend fun loadSuggestions() {
        val related = (repository.getMovie(slug) as? ApiResult.Success<MovieDetails>)?.data?.suggestions.orEmpty()
        val items = if (related.isNotEmpty()) {
            related
        } else {
            (repository.getPopular() as? ApiResult.Success<List<CatalogItem>>)?.data?.filter { it.slug != slug }
                ?: emptyList()
        }
        // At most 12 items; the fallback list leaves out the current title by slug.
        _suggestions.value = items.take(12)
    }

    private fun playEpisode(next: EpisodeRef) {
        viewModelScope.launch {
            // Current season, episode and mediaId change only on success, so a failure keeps the
            // old episode as current and stores the target in failedNext.
            when (val result = resolveStream(next.season, next.episode)) {
                is StreamResult.Success -> {
                    season = next.season
                    episode = next.episode
                    mediaId = next.id
                    prefsApplied = false
                    player.load(result.stream.url, 0L, true, _title.value)
                    loadMarkers(next.season, next.episode)
                    updateNextEpisode()
                }
                is StreamResult.Failure -> {
                    failedNext = next
                    showPlaybackError(PlaybackError(RecoveryPolicy.typeFor(result.error)))
                }
            }
        }
    }

    private fun updateNextEpisode() {
        val index = allEpisodes.indexOfFirst { it.season == season && it.episode == episode }
        // The last episode gives null through getOrNull, and so does a current episode missing
        // from the list.
        _nextEpisode.value = if (index >= 0) allEpisodes.getOrNull(index + 1) else null
    }

    /** Gate changes are only published while signed in. */
    private fun publishGate(next: GateState) {
        if (auth.currentAccount() != null) {
            _gate.value = next
        }
    }

    private fun showDeviceLimit(detail: String?) {
        _gate.value = GateState.DeviceLimit(detail)
        // The gate switches to the device-limit screen at once with a loading list, then the list
        // is replaced by the active devices.
        _deviceLimit.value = DeviceLimitState(loading = true)
        viewModelScope.launch {
            val devices = session.activeDevices(deviceInfo.deviceId)
            _deviceLimit.value = DeviceLimitState(devices = devices)
        }
    }

    private fun startProgressSync() {
        // Runs once per ViewModel; the first collector forces a completed save whenever the state
        // shows the item ended.
        if (progressSyncStarted) return
        progressSyncStarted = true
        viewModelScope.launch {
            player.state.collect { state ->
                if (state.ended) reportProgress(forceSave = true, completed = true)
            }
        }
        viewModelScope.launch {
            // Every state emission while not playing sends a non-forced report, e.g. on pause or
            // buffering.
            player.state.collect { state ->
                if (!state.isPlaying) reportProgress()
            }
        }
    }

    private companion object {
        /**
         * Preview length in seconds when the stream gives none.
         */
        const val DEFAULT_PREVIEW_SECONDS = 600
        /**
         * Delay in milliseconds between full-access checks after a preview ends.
         */
        const val PREVIEW_POLL_MS = 5000L
    }
}
