package az.epin.watch.tv.ui.player

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import az.epin.watch.core.data.AccessRepository
import az.epin.watch.core.data.DeviceInfoProvider
import az.epin.watch.core.data.DeviceSessionController
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.data.SessionStart
import az.epin.watch.core.model.DataResult
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.network.prefs.PlayerPreferences
import az.epin.watch.core.network.prefs.SUBTITLE_OFF
import az.epin.watch.core.player.EpinPlayer
import az.epin.watch.core.player.EpinPlayerFactory
import az.epin.watch.core.player.PlayerTracks
import az.epin.watch.core.player.PlayerUiState

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Player screen logic: access gates, device session, stream resolution, resume position,
 * episode list with auto-play of the following episode, suggestions and a progress heartbeat.
 */
@HiltViewModel
class PlayerViewModel @Inject constructor(
    factory: EpinPlayerFactory,
    private val repository: MediaRepository,
    private val access: AccessRepository,
    private val prefs: PlayerPreferences,
    private val session: DeviceSessionController,
    private val deviceInfo: DeviceInfoProvider,
    savedState: SavedStateHandle,
) : ViewModel() {

    /** Last reported "code|error" key, so the same playback error is reported only once. */
    private var lastReportedError: String? = null

    /** Whether the saved audio/subtitle preferences were already applied to the current stream. */
    private var prefsApplied = false

    private val slug: String = savedState["slug"] ?: ""
    /**
     * Any type other than "episode" is handled as a movie.
     */
    private val mediaType: String = savedState["type"] ?: "movie"
    private val isEpisode = mediaType == "episode"

    /** Current media (changes during auto-play). */
    private var mediaId: Long = savedState["id"] ?: 0L
    /**
     * When season or episode is absent, -1 matches no entry, so auto-play never offers a next
     * episode.
     */
    private var season: Int = savedState["season"] ?: -1
    private var episode: Int = savedState["episode"] ?: -1

    /** Title of the current media (follows the episode during auto-play). */
    private val _title = MutableStateFlow(savedState["title"] ?: "")
    val title: StateFlow<String> = _title.asStateFlow()

    val player: EpinPlayer = factory.create()
    val playerState: StateFlow<PlayerUiState> = player.state

    private val _gate = MutableStateFlow<PlayerGate>(PlayerGate.Checking)
    val gate: StateFlow<PlayerGate> = _gate.asStateFlow()

    /** Episode list for this series (sorted by season, then episode). Empty for movies. */
    private var allEpisodes: List<NextEpisode> = emptyList()

    /** Following episode for auto-play; null when there is none. */
    private val _nextEpisode = MutableStateFlow<NextEpisode?>(null)
    val nextEpisode: StateFlow<NextEpisode?> = _nextEpisode.asStateFlow()

    /** Suggestions rail: the movie's `similar` list, or trending items other than this one when that is empty. */
    private val _suggestions = MutableStateFlow<List<MediaItem>>(emptyList())
    val suggestions: StateFlow<List<MediaItem>> = _suggestions.asStateFlow()

    /** True while a fresh start waits paused for the intro to finish. */
    private val _introPending = MutableStateFlow(false)
    val introPending: StateFlow<Boolean> = _introPending.asStateFlow()
    fun onIntroDone() { _introPending.value = false; player.play() }

    init {
        observeTrackPrefs()
        observePlaybackErrors()
        // A blank slug shows NoMedia without any access or network call.
        if (slug.isBlank()) _gate.value = PlayerGate.NoMedia else checkAccessAndStart()
    }

    /** Live track list for the audio/subtitle picker. */
    val tracks: StateFlow<PlayerTracks> = player.tracks

    /** Report playback errors to the backend, once per distinct code + error. */
    private fun observePlaybackErrors() {
        viewModelScope.launch {
            player.state.collect { st ->
                // A new stream clears the error and the key, so the same error on it is reported
                // again.
                val err = st.error ?: run { lastReportedError = null; return@collect }
                val code = st.errorCode
                val key = "$code|$err"
                // Repeated state emissions with the same error are dropped.
                if (key == lastReportedError) return@collect
                lastReportedError = key
                // A failing report must not end this collector, or later errors would go
                // unreported.
                runCatching {
                    val report = deviceInfo.buildReport(code, err, slug, mediaType, mediaId)
                    repository.reportClientError(report)
                }
            }
        }
    }

    /** Apply the stored subtitle/audio language once the player reports selectable tracks. */
    private fun observeTrackPrefs() {
        viewModelScope.launch {
            player.tracks.collect { t ->
                if (!prefsApplied && t.hasOptions) {
                    // The flag is set before applying, so track updates caused by the selection
                    // itself do not start a second pass.
                    prefsApplied = true
                    applyTrackPrefs(t)
                }
            }
        }
    }

    private fun applyTrackPrefs(t: PlayerTracks) {
        prefs.subtitleLang()?.let { lang ->
            if (lang == SUBTITLE_OFF) player.disableText()
            else t.text.firstOrNull { it.lang == lang || it.label == lang }?.id?.let(player::selectTrack)
        }
        prefs.audioLang()?.let { lang ->
            t.audio.firstOrNull { it.lang == lang || it.label == lang }?.id?.let(player::selectTrack)
        }
    }

    private fun checkAccessAndStart() {
        viewModelScope.launch {
            // 1) Country gate: block only on a definite denial.
            val geo = (access.geoStatus() as? DataResult.Success)?.data
            if (geo != null && !geo.allowed) {
                _gate.value = PlayerGate.Blocked(geo.country)
                return@launch
            }
            // 2) Subscription gate: block only when the status says inactive.
            val sub = (access.subscriptionStatus() as? DataResult.Success)?.data
            if (sub != null && !sub.active) {
                _gate.value = PlayerGate.NeedsSubscription
                return@launch
            }
            // 3) Claim this device for streaming (enforces the device limit).
            when (val s = session.start(slug, _title.value)) {
                is SessionStart.Blocked -> {
                    _gate.value = when (s.reason) {
                        SessionStart.Reason.DEVICE_LIMIT -> PlayerGate.DeviceLimit(s.message)
                        // A session refused for subscription reasons shows the same gate as the
                        // status check above.
                        SessionStart.Reason.NO_SUBSCRIPTION -> PlayerGate.NeedsSubscription
                    }
                    return@launch
                }
                SessionStart.Ok -> Unit
            }
            val url = resolveStreamUrl()
            if (url.isBlank()) { _gate.value = PlayerGate.NoMedia; return@launch }
            val resumeMs = resolveResumeMs()
            prefsApplied = false   // new stream → track prefs re-applied
            // A fresh start begins paused until the intro is done; a resume plays right away.
            _introPending.value = resumeMs == 0L
            // The intro flag and playWhenReady come from the same check: a zero resume position
            // starts paused and waits for onIntroDone(), while any saved position plays at once.
            player.setMedia(url, startPositionMs = resumeMs, playWhenReady = resumeMs != 0L)
            _gate.value = PlayerGate.Ready
            // These collectors start only after access is granted. They run once per ViewModel
            // because this method is only called from init.
            startProgressSync()
            observeInvalidation()
            if (isEpisode) loadEpisodeList() else loadSuggestions()
        }
    }

    /** Session ended elsewhere → pause playback and show the session-ended gate. */
    private fun observeInvalidation() {
        viewModelScope.launch {
            session.invalidated.collect { reason ->
                if (reason != null) {
                    player.pause()
                    _gate.value = PlayerGate.SessionEnded(reason)
                }
            }
        }
    }

    /** The movie detail's `similar`; when empty, trending items other than this one. */
    private suspend fun loadSuggestions() {
        val sim = (repository.movie(slug) as? DataResult.Success)?.data?.similar.orEmpty()
        // The rail holds at most 12 items. Trending is used only when similar is empty.
        if (sim.isNotEmpty()) { _suggestions.value = sim.take(12); return }
        val others = (repository.trending() as? DataResult.Success)?.data.orEmpty()
            .filter { it.slug != slug }
        _suggestions.value = others.take(12)
    }

    /** A movie's stream is resolved by slug; an episode's by slug, season and episode number. */
    private suspend fun resolveStreamUrl(): String {
        val result = when {
            !isEpisode -> repository.movieStreamUrl(slug)
            else -> repository.episodeStreamUrl(slug, season, episode)
        }
        // A failure becomes an empty string, which the caller turns into the NoMedia gate.
        return (result as? DataResult.Success)?.data.orEmpty()
    }

    /**
     * Saved resume position of the current media, or 0 when there is none or it was finished.
     * An auto-played next episode starts at 0 (see playNext()).
     */
    private suspend fun resolveResumeMs(): Long {
        // An id missing from the saved state defaults to 0, which skips the progress lookup.
        if (mediaId <= 0) return 0L
        val list = (repository.progress() as? DataResult.Success)?.data ?: return 0L
        val entry = list.firstOrNull {
            if (isEpisode) it.episodeId == mediaId else it.movieId == mediaId
        } ?: return 0L
        // Progress is stored in whole seconds, so 95 s becomes 95_000 ms. A completed entry
        // restarts from 0 instead of near the end.
        return if (entry.completed) 0L else entry.currentTimeSec * 1000L
    }

    /** Full episode list for auto-play, in season/episode order. */
    private suspend fun loadEpisodeList() {
        val series = (repository.seriesDetail(slug) as? DataResult.Success)?.data ?: return
        // Seasons and episodes are sorted here, so the next episode after S1's last is S2E1 even
        // when the data is unordered.
        allEpisodes = series.seasons.sortedBy { it.seasonNumber }.flatMap { s ->
            s.episodes.sortedBy { it.episodeNumber }.map { ep ->
                NextEpisode(
                    season = ep.seasonNumber, episode = ep.episodeNumber,
                    title = "S${ep.seasonNumber}E${ep.episodeNumber} · ${ep.title}", id = ep.id,
                )
            }
        }
        recomputeNext()
    }

    private fun recomputeNext() {
        val idx = allEpisodes.indexOfFirst { it.season == season && it.episode == episode }
        // An index of -1 means the current episode is not in the list, so there is no next one. On
        // the last episode, getOrNull(idx + 1) also gives null.
        _nextEpisode.value = if (idx >= 0) allEpisodes.getOrNull(idx + 1) else null
    }

    /** Switch playback to the following episode from position 0. */
    fun playNext() {
        val next = _nextEpisode.value ?: return
        viewModelScope.launch {
            val url = (repository.episodeStreamUrl(slug, next.season, next.episode) as? DataResult.Success)
                ?.data ?: return@launch
            if (url.isBlank()) return@launch
            // State changes only after a non-blank URL arrives, so a failed lookup leaves the
            // current episode playing with its next episode still offered.
            season = next.season
            episode = next.episode
            mediaId = next.id
            _title.value = next.title
            _nextEpisode.value = null       // recomputed below
            prefsApplied = false        // new episode → apply track prefs again
            player.setMedia(url, startPositionMs = 0L, playWhenReady = true)
            session.updateTitle(next.title)   // the session title follows the episode
            recomputeNext()
        }
    }

    /** Save the playback position every 30 s once the duration is known. */
    private fun startProgressSync() {
        viewModelScope.launch {
            while (isActive) {
                // The delay comes first, so the first save happens 30 s after start. A skipped
                // round still waits the full interval.
                delay(30_000)
                val st = player.state.value
                if (mediaId <= 0 || st.durationMs <= 0) continue
                runCatching {
                    repository.saveProgress(
                        movieId = if (isEpisode) null else mediaId,
                        episodeId = if (isEpisode) mediaId else null,
                        currentTime = st.positionMs / 1000,
                        duration = st.durationMs / 1000,
                    )
                }
            }
        }
    }

    fun togglePlay() = player.togglePlay()
    fun play() = player.play()
    fun pause() = player.pause()
    fun seekBy(deltaMs: Long) = player.seekBy(deltaMs)

    /** Select a track and remember its language (or label) as the audio/subtitle preference. */
    fun selectTrack(id: String) {
        val t = player.tracks.value
        // An id is looked up in both lists, and only the list that contains it updates its
        // preference.
        t.audio.firstOrNull { it.id == id }?.let { prefs.setAudioLang(it.lang ?: it.label) }
        t.text.firstOrNull { it.id == id }?.let { prefs.setSubtitleLang(it.lang ?: it.label) }
        player.selectTrack(id)
    }

    /** Disable subtitles ([SUBTITLE_OFF]) and remember the choice. */
    fun disableText() {
        prefs.setSubtitleLang(SUBTITLE_OFF)     // kept for later streams too
        player.disableText()
    }

    override fun onCleared() {
        // End this device's session on exit.
        session.end()
        player.release()
        super.onCleared()
    }

}
