/*
 * Renders a full-screen TV video player in Compose. PlayerScreen reads the view model's gate state
 * and shows a spinner, a gate message, or the player content. PlayerContent collects the model's
 * playback, track, title, next-episode, suggestion and intro flows. It layers the video surface,
 * buffering spinner, error text, auto-hiding control bar, track menu and end-of-content overlays
 * inside one focusable Box that receives remote keys. The controls-visible flag, track-menu flag
 * and wake counter are state holders handed to the key handler, and an effect keyed on the wake
 * counter and play state hides the controls.
 */
package az.epin.watch.tv.ui.player

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.ui.PlayerView
import az.epin.watch.core.designsystem.IntroOverlay
import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType
import az.epin.watch.core.player.PlayerTracks
import az.epin.watch.tv.ui.components.FocusableButton
import az.epin.watch.tv.ui.components.PosterCard
import kotlinx.coroutines.delay

/** Controls auto-hide after this many ms while playing. */
private const val HIDE_AFTER_MS = 3500L

/**
 * How far before the end the next-episode and suggestion overlays appear; for a 600,000 ms video
 * they appear once the position reaches 580,000 ms.
 */
private const val NEXT_LEAD_MS = 20_000L   // bitməyə bu qədər qalanda təklif çıxsın
/**
 * Seconds counted down before the next episode starts on its own; also the divisor that turns the
 * remaining seconds into the countdown bar's width fraction.
 */
private const val NEXT_COUNTDOWN = 15

/**
 * Entry point of the player route; which content is shown depends entirely on the model's gate
 * value.
 */
@Composable
fun PlayerScreen(
    onBack: () -> Unit,
    onOpen: (MediaType, String) -> Unit = { _, _ -> },
    model: PlayerViewModel = hiltViewModel(),
) {
    // Back leaves the player, except while a BackHandler composed later and still enabled, such as
    // the track menu's or the suggestions overlay's, takes the event first.
    BackHandler(onBack = onBack)
    val gateState = model.gate.collectAsStateWithLifecycle()
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        // Binding the value to gate lets the data-carrying variants be smart-cast so their message
        // and country fields can be read.
        when (val gate = gateState.value) {
            PlayerGate.Checking -> CircularProgressIndicator(
                color = EpinColors.indigo, modifier = Modifier.align(Alignment.Center),
            )
            // Only the Ready branch composes PlayerContent, so its remembered state (controls
            // flag, countdown, dismissals) starts fresh each time the gate returns to Ready.
            PlayerGate.Ready -> PlayerContent(model, onOpen)
            PlayerGate.NeedsSubscription -> GateMessage(
                title = "Abunəlik tələb olunur",
                message = "İzləmək üçün streambox.example hesabınla StreamBox abunəliyini aktiv et.\n" +
                    "BACK düyməsi ilə geri qayıt.",
            )
            is PlayerGate.DeviceLimit -> GateMessage(
                title = "Cihaz limiti aşıldı",
                message = (gate.message
                    ?: "Maksimum cihaz sayına çatmısınız. Digər cihazlarda izləməni dayandırıb yenidən cəhd edin.") +
                    "\nBACK düyməsi ilə geri qayıt.",
            )
            is PlayerGate.Blocked -> GateMessage(
                title = "Bölgənizdə əlçatan deyil",
                message = "StreamBox bu ölkədə hələ təqdim olunmur." +
                    gate.country?.let { " ($it)" }.orEmpty(),
            )
            // Unlike the device-limit and session-ended messages, this one and the blocked-region
            // one carry no hint about the Back key.
            PlayerGate.NoMedia -> GateMessage(
                title = "Oxutma mənbəyi tapılmadı",
                message = "Bu məhsul üçün video mövcud deyil.",
            )
            is PlayerGate.SessionEnded -> GateMessage(
                title = "İzləmə dayandırıldı",
                message = gate.message + "\nBACK düyməsi ilə geri qayıt.",
            )
        }
    }
}

@Composable
private fun PlayerContent(model: PlayerViewModel, onOpen: (MediaType, String) -> Unit) {
    // Each flow is collected with lifecycle awareness, so collection pauses while the screen is
    // stopped.
    val ui by model.playerState.collectAsStateWithLifecycle()
    val tracksState = model.tracks.collectAsStateWithLifecycle()
    // The State object itself goes to the key handler, while the delegated value is used for
    // drawing the bar and menu.
    val tracks by tracksState
    val title by model.title.collectAsStateWithLifecycle()
    val nextEp by model.nextEpisode.collectAsStateWithLifecycle()
    val suggestions by model.suggestions.collectAsStateWithLifecycle()
    val introPending by model.introPending.collectAsStateWithLifecycle()
    val focus = remember { FocusRequester() }
    // Controls start visible; any key summons them again after they hide. The state holders are
    // named because PlayerContentKeyHandler writes them too.
    val controlsState = remember { mutableStateOf(true) }
    // Delegates over the named holders so this composable reads and writes the same state the key
    // handler is given.
    var showControls by controlsState
    val trackMenuState = remember { mutableStateOf(false) }
    var showTrackMenu by trackMenuState
    // Only its changes matter: any new value restarts the auto-hide effect below and so restarts
    // the hide delay.
    val wakeKeyState = remember { mutableIntStateOf(0) } // bump to reset the auto-hide timer
    val wakeKey by wakeKeyState

    // Requires a known positive duration, so nothing triggers while the duration is still 0; e.g.
    // position 585,000 of 600,000 gives 585,000 >= 580,000, so it is true.
    val nearEnd = ui.durationMs > 0 && ui.positionMs >= ui.durationMs - NEXT_LEAD_MS
    // Remembers the id of the episode whose overlay was dismissed; a different next-episode id
    // makes the overlay eligible again.
    var dismissedForId by remember { mutableStateOf<Long?>(null) }
    // Shown at the end or inside the lead window, unless this exact next episode was dismissed;
    // seeking back out of the window hides it again.
    val showNext = nextEp != null && nextEp?.id != dismissedForId && (ui.isEnded || nearEnd)

    // Next-episode overlay: 15 saniyə geri sayımı → avtomatik oynat. showNext/episode
    // dəyişəndə geri sayım sıfırdan başlayır.
    var nextCountdown by remember { mutableIntStateOf(NEXT_COUNTDOWN) }
    // Sonda oxşar təklifləri göstər, "Ləğv" edilməyibsə.
    var suggestionsDismissed by remember { mutableStateOf(false) }
    // Unlike the per-episode dismissal above, one dismissal hides suggestions for the rest of this
    // screen's life.
    val showSuggestions = suggestions.isNotEmpty() && !suggestionsDismissed && (ui.isEnded || nearEnd)
    // Keyed on both visibility and episode id: a change cancels the running loop, so dismissing or
    // seeking back out of the window stops it before playNext is reached, and a new id restarts it
    // at 15.
    LaunchedEffect(showNext, nextEp?.id) {
        if (showNext) {
            // Shows 15 down to 1, one second apart, so playNext runs about 15 seconds after the
            // overlay appears and the displayed count never reaches 0.
            for (s in NEXT_COUNTDOWN downTo 1) { nextCountdown = s; delay(1000) }
            model.playNext()
        }
    }

    // While the track menu is open, Back closes it instead of exiting the player.
    BackHandler(enabled = showTrackMenu) { showTrackMenu = false }

    // Auto-hide controls while playing; any key resets the timer.
    LaunchedEffect(wakeKey, ui.isPlaying) {
        // Paused, buffering-stopped or ended playback keeps the controls on screen with no timer.
        if (!ui.isPlaying) {
            showControls = true
        } else {
            // If wakeKey or isPlaying changes during this delay, the effect is cancelled and
            // relaunched, so the 3.5 seconds count from the latest key press.
            delay(HIDE_AFTER_MS)
            showControls = false
        }
    }

    // Always hold focus so the remote reaches our key handler.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }

    // The remote's keys: play/pause, seek and the track menu. While the track menu or an overlay
    // is open, D-pad keys are left to it.
    Box(
        Modifier.fillMaxSize()
            .focusRequester(focus)
            .focusable()
            .onKeyEvent(
                PlayerContentKeyHandler(
                    showNext, showSuggestions, model, trackMenuState, controlsState, wakeKeyState,
                    tracksState,
                ),
            ),
    ) {
        // The video surface. Controller disabled — we draw our own overlays.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    // The built-in controller is off because the control bar, menu and overlays
                    // below are drawn in Compose.
                    useController = false
                    setBackgroundColor(android.graphics.Color.BLACK)
                    // The player is attached when the view is created by the factory; there is no
                    // update block, so recomposition does not reassign it.
                    player = model.player.exo
                }
            },
            modifier = Modifier.fillMaxSize(),
        )

        // Drawn over the video surface, centred; it can coincide with the error text, which is
        // also centred.
        if (ui.isBuffering) {
            CircularProgressIndicator(
                color = EpinColors.indigo, modifier = Modifier.align(Alignment.Center),
            )
        }

        // The error string is shown as-is over the video and does not stop the other overlays from
        // drawing.
        ui.error?.let { err ->
            Text(
                err, color = EpinColors.textMuted,
                modifier = Modifier.align(Alignment.Center).padding(48.dp),
            )
        }

        // Fades the bar in and out at the bottom instead of removing it abruptly when showControls
        // flips.
        AnimatedVisibility(
            visible = showControls,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = fadeIn(), exit = fadeOut(),
        ) {
            // The track-menu hint in the bar depends on tracks.hasOptions, so it disappears when
            // there is nothing to choose.
            ControlBar(
                title = title,
                isPlaying = ui.isPlaying,
                positionMs = ui.positionMs,
                durationMs = ui.durationMs,
                bufferedMs = ui.bufferedMs,
                hasOptions = tracks.hasOptions,
            )
        }

        // The menu exists in the composition only while open, so each opening re-runs its focus
        // request on the first row.
        if (showTrackMenu) {
            TrackMenu(
                tracks = tracks,
                onSelect = { model.selectTrack(it) },
                onSubtitlesOff = { model.disableText() },
                onDismiss = { showTrackMenu = false },
            )
        }

        // Epizod bitməyə yaxın/bitəndə növbəti epizod overlay + geri sayım.
        // Dismiss edilsə o epizod üçün təkrar çıxmır.
        if (showNext) {
            // nextEp is a delegated property and cannot be smart-cast, so let captures a non-null
            // episode for the overlay and its dismissal id.
            nextEp?.let { ep ->
                NextEpisodeOverlay(
                    title = ep.title,
                    secondsLeft = nextCountdown,
                    onPlay = { model.playNext() },
                    onDismiss = { dismissedForId = ep.id },
                )
            }
        }

        // Sona yaxınlaşanda / bitəndə: "Bəyənə bilərsiniz" oxşar təkliflər çubuğu.
        if (showSuggestions && !showNext) {
            // Skipped while the next-episode overlay is up, so only one end overlay claims focus
            // and Back at a time.
            SuggestionsOverlay(
                list = suggestions,
                onOpen = onOpen,
                onDismiss = { suggestionsDismissed = true },
            )
        }

        // Intro card while the ViewModel reports it as pending.
        if (introPending) {
            // Composed last in the Box, so the intro card draws above every other layer; dismissal
            // is reported back through onIntroDone.
            IntroOverlay(onDone = { model.onIntroDone() })
        }
    }
}

/**
 * Stateless bar: every value arrives from PlayerContent's collected state.
 */
@Composable
private fun ControlBar(
    title: String,
    isPlaying: Boolean,
    positionMs: Long,
    durationMs: Long,
    bufferedMs: Long,
    hasOptions: Boolean = false,
) {
    // Fraction of the track played; e.g. 90,000 of 120,000 ms gives 0.75. Clamped to 0..1 for
    // positions past the duration, and 0 while the duration is unknown.
    val progress = if (durationMs > 0) (positionMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
    val buffered = if (durationMs > 0) (bufferedMs.toFloat() / durationMs).coerceIn(0f, 1f) else 0f
    Column(
        Modifier.fillMaxWidth()
            .background(Brush.verticalGradient(0f to Color.Transparent, 1f to Color(0xE6000000)))
            .padding(start = 48.dp, top = 60.dp, end = 48.dp, bottom = 40.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text(
            title, color = EpinColors.textStrong, fontSize = 22.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        // Buffered (lighter) behind played (indigo).
        Box(
            Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp))
                .background(Color(0x33FFFFFF))
        ) {
            // The buffered bar is drawn first so the played bar, usually shorter, lies on top of
            // it.
            Box(Modifier.fillMaxWidth(buffered).fillMaxHeight().background(Color(0x55FFFFFF)))
            Box(Modifier.fillMaxWidth(progress).fillMaxHeight().background(EpinColors.indigo))
        }
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                buildString {
                    // The glyph reflects the current state, not the action OK would perform.
                    append(if (isPlaying) "▶" else "⏸")
                    append("  ⏮10s   10s⏭   OK = play/pause")
                    // Advertises the Up-key track menu only when there are tracks to choose.
                    if (hasOptions) append("   ↑ Altyazı/Səs")
                },
                color = EpinColors.textMuted,
                fontSize = 13.sp,
            )
            Text(
                "${fmtTime(positionMs)} / ${fmtTime(durationMs)}",
                color = EpinColors.text,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}

/**
 * Full-screen centred title and message used by every non-Ready gate branch.
 */
@Composable
private fun GateMessage(title: String, message: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            Modifier.padding(48.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(title, color = EpinColors.textStrong, fontSize = 26.sp, fontWeight = FontWeight.ExtraBold)
            Text(message, color = EpinColors.textMuted, fontSize = 15.sp, textAlign = TextAlign.Center)
        }
    }
}

/**
 * Növbəti epizod overlay: sağ-aşağıda kompakt qutu — "Növbəti bölüm" başlığı,
 * epizod adı, geri sayım paneli və iki düymə. "İndi izlə" dərhal keçir,
 * "Ləğv et" isə bu epizod üçün söndürür. Default fokus "İndi izlə"dədir.
 */
@Composable
private fun BoxScope.NextEpisodeOverlay(
    title: String,
    secondsLeft: Int,
    onPlay: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Focus goes to the play button on first composition so OK immediately starts the next
    // episode.
    val playFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { playFocus.requestFocus() } } // default üçün
    Column(
        Modifier.align(Alignment.BottomEnd)
            .padding(end = 48.dp, bottom = 56.dp)
            .width(420.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Color(0xF2141B2E))
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Növbəti bölüm", color = EpinColors.textMuted, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
        Text(
            title, color = EpinColors.textStrong, fontSize = 19.sp,
            fontWeight = FontWeight.Bold, maxLines = 2,
        )
        // Geri sayım paneli — qalan saniyələrə görə doldurulur.
        Box(Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp)).background(Color(0x33FFFFFF))) {
            // The bar shrinks with the countdown; e.g. 9 seconds left fills 9 / 15 = 0.6 of the
            // width.
            Box(
                Modifier.fillMaxWidth(secondsLeft / NEXT_COUNTDOWN.toFloat())
                    .fillMaxHeight().background(EpinColors.indigo),
            )
        }
        Text("$secondsLeft saniyə sonra avtomatik başlayır", color = EpinColors.textSoft, fontSize = 12.sp)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            FocusableButton(
                label = "İndi izlə",
                modifier = Modifier.focusRequester(playFocus),
                primary = true, icon = "▶",
                onClick = onPlay,
            )
            // Dismissal is handled by the caller, which records the episode id so the overlay does
            // not return for it.
            FocusableButton(label = "Ləğv et", onClick = onDismiss)
        }
    }
}

/**
 * "Bəyənə bilərsiniz" — alt hissədə gradient fonlu, üfüqi sürüşən poster kartları çubuğu.
 * İlk kartda default fokus; OK → həmin item-ə keç; BACK → bağla.
 */
@Composable
private fun BoxScope.SuggestionsOverlay(
    list: List<MediaItem>,
    onOpen: (MediaType, String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Only the first card gets this requester; the D-pad moves focus among the other cards from
    // there.
    val first = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { first.requestFocus() } }
    // BACK yalnız təklifləri bağlayır, pleerdən çıxmır.
    BackHandler { onDismiss() }

    Column(
        Modifier.align(Alignment.BottomCenter).fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    0f to Color.Transparent,
                    0.5f to Color(0xE6000000),
                    1f to Color(0xF20B1020),
                ),
            )
            .padding(start = 48.dp, end = 48.dp, bottom = 36.dp, top = 70.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Text("Bəyənə bilərsiniz", color = EpinColors.textStrong, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
        val scroll = rememberScrollState()
        Row(
            Modifier.horizontalScroll(scroll),
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Opening a card passes its type and slug to the caller's onOpen.
            list.forEachIndexed { i, item ->
                PosterCard(
                    item = item, onClick = { onOpen(item.type, item.slug) },
                    modifier = if (i == 0) Modifier.focusRequester(first) else Modifier,
                    widthDp = 130, heightDp = 195,
                )
            }
        }
    }
}

/** D-pad track menu on the right edge. Lists Audio + Subtitles sections;
 *  auto-focuses the first row so the remote can move immediately. */
@Composable
private fun BoxScope.TrackMenu(
    tracks: PlayerTracks,
    onSelect: (String) -> Unit,
    onSubtitlesOff: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Exactly one row is tied to this requester, so the focus request has a target in both
    // layouts.
    val first = remember { FocusRequester() }
    LaunchedEffect(Unit) { runCatching { first.requestFocus() } }

    Column(
        Modifier.align(Alignment.CenterEnd).fillMaxHeight().width(380.dp)
            .background(Color(0xF20B1020)).padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Audio section only shown when there are ≥2 options (a choice actually exists).
        if (tracks.audio.size > 1) {
            Text("Səs / Dublaj", color = EpinColors.textMuted, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            tracks.audio.forEachIndexed { i, opt ->
                TrackRow(
                    label = opt.label, selected = opt.selected,
                    onClick = { onSelect(opt.id) },
                    focusRequester = if (i == 0) first else null,
                )
            }
            Spacer(Modifier.height(12.dp))
        }
        Text("Altyazı", color = EpinColors.textMuted, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        // When the audio section is hidden (0 or 1 audio option), the subtitles Off row takes the
        // initial focus instead.
        val subsFirst = if (tracks.audio.size <= 1) first else null
        // Off is marked selected whenever text tracks are disabled, regardless of which text
        // option reports selected.
        TrackRow(
            label = "Söndür", selected = !tracks.textEnabled,
            onClick = { onSubtitlesOff() },
            focusRequester = subsFirst,
        )
        // A text option shows as selected only while text is enabled, so disabling subtitles
        // clears every check mark except Off's.
        tracks.text.forEach { opt ->
            TrackRow(
                label = opt.label, selected = tracks.textEnabled && opt.selected,
                onClick = { onSelect(opt.id) },
            )
        }
    }
}

@Composable
private fun TrackRow(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    focusRequester: FocusRequester? = null,
) {
    // Local focus flag that drives the row's highlight colour and its text and check-mark colours.
    var focused by remember { mutableStateOf(false) }
    // Order matters. focusRequester and onFocusChanged must come before clickable to attach to and
    // observe its focus state.
    Row(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(if (focused) EpinColors.indigo else Color.Transparent)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { focused = it.isFocused }
            .clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            label,
            color = if (focused) EpinColors.onBrand else EpinColors.text,
            fontSize = 15.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
        // The check mark follows the selection and switches colour so it stays visible on the
        // focused highlight.
        if (selected) Text(
            "✓", color = if (focused) EpinColors.onBrand else EpinColors.indigo,
            fontSize = 15.sp, fontWeight = FontWeight.Bold,
        )
    }
}

/**
 * Formats a millisecond count as m:ss, or h:mm:ss from one hour up, dropping partial seconds; e.g.
 * 3,725,000 ms gives 3725 s, so 1 h, 2 min, 5 s becomes "1:02:05", and 65,000 ms gives "1:05".
 * Zero or negative input returns "0:00".
 */
private fun fmtTime(ms: Long): String {
    if (ms <= 0) return "0:00"
    val total = ms / 1000
    val h = total / 3600
    val m = (total % 3600) / 60
    val s = total % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}
