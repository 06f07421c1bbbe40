package az.epin.watch.tv.ui.profiles

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.WatchProfile
import az.epin.watch.tv.ui.components.EpinWatchBrand
import az.epin.watch.tv.ui.components.FocusableButton
import kotlinx.coroutines.launch

/** PINs are exactly four digits, the rule the backend applies too. */
private const val PIN_LENGTH = 4

/**
 * Profil seçimi: TvRoot shows it while no profile is active. A profile without a PIN is chosen at
 * once, one with a PIN asks for it first; profiles can be added up to the account's limit and
 * deleted in manage mode. A single profile is picked by [ProfilesViewModel] itself on its first
 * load, so this screen then only flashes by.
 */
@Composable
fun ProfilesScreen(model: ProfilesViewModel = hiltViewModel()) {
    val state by model.state.collectAsStateWithLifecycle()
    // At most one panel covers the picker: the PIN entry of a profile, the create form or the
    // delete confirmation.
    var pinFor by remember { mutableStateOf<WatchProfile?>(null) }
    var creating by remember { mutableStateOf(false) }
    var deleting by remember { mutableStateOf<WatchProfile?>(null) }
    var managing by remember { mutableStateOf(false) }
    val panelOpen = pinFor != null || creating || deleting != null

    // Back closes an open panel; with none open it is left to the activity.
    BackHandler(enabled = panelOpen) {
        pinFor = null
        creating = false
        deleting = null
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(EpinColors.bgBase),
        contentAlignment = Alignment.Center,
    ) {
        // Binding state to a local lets the branches smart-cast, which a delegated property cannot.
        when (val s = state) {
            ProfilesUiState.Loading -> CircularProgressIndicator(color = EpinColors.indigo)
            is ProfilesUiState.Error -> Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Text("Profillər yüklənmədi", color = EpinColors.textStrong, fontSize = 26.sp, fontWeight = FontWeight.Bold)
                Text(s.message, color = EpinColors.textMuted, fontSize = 15.sp)
                FocusableButton("Yenidən cəhd et", primary = true) { model.load() }
            }
            is ProfilesUiState.Ready -> {
                val current = pinFor
                val toDelete = deleting
                // The picker leaves composition while a panel is open, so the D-pad cannot wander
                // from the panel to the tiles behind it.
                when {
                    current != null -> PinPanel(
                        profile = current,
                        onVerify = model::verifyPin,
                        onSuccess = {
                            pinFor = null
                            model.select(current.id)
                        },
                        onCancel = { pinFor = null },
                    )
                    creating -> CreatePanel(
                        onCreate = { name, pin -> model.create(name, null, pin) { creating = false } },
                        onCancel = { creating = false },
                    )
                    toDelete != null -> DeletePanel(
                        profile = toDelete,
                        onDelete = {
                            model.delete(toDelete.id) {
                                deleting = null
                                managing = false
                            }
                        },
                        onCancel = { deleting = null },
                    )
                    else -> ProfilePicker(
                        profiles = s.profiles,
                        // The backend refuses more than maxProfiles, so the add tile goes at the
                        // limit.
                        canAdd = s.profiles.size < s.maxProfiles,
                        // The last profile cannot be deleted, so manage mode needs two.
                        canManage = s.profiles.size > 1,
                        managing = managing && s.profiles.size > 1,
                        onSelect = { profile ->
                            when {
                                managing -> deleting = profile
                                profile.hasPin -> pinFor = profile
                                else -> model.select(profile.id)
                            }
                        },
                        onAdd = { creating = true },
                        onToggleManage = { managing = !managing },
                    )
                }
            }
        }
    }
}

@Composable
private fun ProfilePicker(
    profiles: List<WatchProfile>,
    canAdd: Boolean,
    canManage: Boolean,
    managing: Boolean,
    onSelect: (WatchProfile) -> Unit,
    onAdd: () -> Unit,
    onToggleManage: () -> Unit,
) {
    val firstFocus = remember { FocusRequester() }
    Box(Modifier.fillMaxSize()) {
        EpinWatchBrand(Modifier.align(Alignment.TopStart).padding(start = 48.dp, top = 26.dp))
        Column(
            modifier = Modifier.align(Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(36.dp),
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("Kim izləyir?", color = EpinColors.textStrong, fontSize = 40.sp, fontWeight = FontWeight.ExtraBold)
                Text(
                    if (managing) "Silmək istədiyiniz profili seçin" else "Profilinizi seçin",
                    color = EpinColors.textMuted,
                    fontSize = 16.sp,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(28.dp), verticalAlignment = Alignment.Top) {
                profiles.forEachIndexed { index, profile ->
                    ProfileTile(
                        profile = profile,
                        managing = managing,
                        onClick = { onSelect(profile) },
                        modifier = if (index == 0) Modifier.focusRequester(firstFocus) else Modifier,
                    )
                }
                // No new profiles while deleting, so a click in manage mode always means delete.
                if (canAdd && !managing) AddTile(onAdd)
            }
            if (canManage) {
                FocusableButton(
                    if (managing) "Hazırdır" else "Profilləri idarə et",
                    icon = if (managing) "✓" else "✎",
                    onClick = onToggleManage,
                )
            }
        }
    }
    // Focus the first profile whenever the picker (re)appears, e.g. after a panel closes; a
    // request before the tile is attached fails and is ignored.
    LaunchedEffect(profiles) { runCatching { firstFocus.requestFocus() } }
}

@Composable
private fun ProfileTile(
    profile: WatchProfile,
    managing: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier = modifier
            .width(150.dp)
            .onFocusChanged { focused = it.hasFocus }
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(contentAlignment = Alignment.Center) {
            Avatar(profile, focused)
            // The lock marks a PIN profile before it is chosen.
            if (profile.hasPin && !managing) {
                Text("🔒", fontSize = 18.sp, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp))
            }
            if (managing) {
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .clip(RoundedCornerShape(20.dp))
                        .background(EpinColors.overlay),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("✕", color = EpinColors.brand, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        Text(
            profile.name,
            color = if (focused) EpinColors.textStrong else EpinColors.textMuted,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (profile.isKids) {
            Text("Uşaq", color = EpinColors.indigo, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * A coloured square with the name's initial. The colour follows the avatar key ("avatar-2"), or
 * the id when there is none, so a profile keeps its colour between visits.
 */
@Composable
private fun Avatar(profile: WatchProfile, focused: Boolean) {
    val palette = listOf(
        EpinColors.indigo, EpinColors.brand, EpinColors.brand2,
        EpinColors.accentBlue, EpinColors.brand1, EpinColors.brandDark,
    )
    val seed = profile.avatar?.substringAfterLast('-')?.toIntOrNull()?.minus(1) ?: profile.id.toInt()
    Box(
        modifier = Modifier
            .size(120.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(palette[Math.floorMod(seed, palette.size)])
            .border(
                BorderStroke(if (focused) 4.dp else 0.dp, if (focused) EpinColors.onBrand else Color.Transparent),
                RoundedCornerShape(20.dp),
            ),
        contentAlignment = Alignment.Center,
    ) {
        // An empty name falls back to 'P'; "aysel" shows "A".
        Text(
            (profile.name.firstOrNull() ?: 'P').uppercaseChar().toString(),
            color = EpinColors.onBrand,
            fontSize = 48.sp,
            fontWeight = FontWeight.ExtraBold,
        )
    }
}

@Composable
private fun AddTile(onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Column(
        modifier = Modifier
            .width(150.dp)
            .onFocusChanged { focused = it.hasFocus }
            .clickable(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            modifier = Modifier
                .size(120.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(if (focused) EpinColors.surface3 else EpinColors.surface)
                .border(
                    BorderStroke(if (focused) 4.dp else 1.dp, if (focused) EpinColors.indigo else EpinColors.divider),
                    RoundedCornerShape(20.dp),
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text("+", color = EpinColors.text, fontSize = 48.sp, fontWeight = FontWeight.Bold)
        }
        Text(
            "Profil əlavə et",
            color = if (focused) EpinColors.textStrong else EpinColors.textMuted,
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/**
 * PIN entry for [profile]. The check runs when the fourth digit is typed, on the keyboard's Done or
 * on "Təsdiqlə"; a wrong PIN empties the field and shows the message (see [verifyPinAndReport]).
 */
@Composable
private fun PinPanel(
    profile: WatchProfile,
    onVerify: suspend (Long, String) -> Boolean,
    onSuccess: () -> Unit,
    onCancel: () -> Unit,
) {
    val pinState = remember(profile.id) { mutableStateOf("") }
    val errorState = remember(profile.id) { mutableStateOf("") }
    // Blocks a second request while one is out, e.g. Done pressed right after the fourth digit.
    var checking by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val fieldFocus = remember { FocusRequester() }

    fun submit() {
        if (checking || pinState.value.length != PIN_LENGTH) return
        checking = true
        scope.launch {
            try {
                verifyPinAndReport(onVerify, profile, onSuccess, pinState, errorState)
            } finally {
                checking = false
            }
        }
    }

    Panel(title = profile.name) {
        Avatar(profile, focused = false)
        Text("$PIN_LENGTH rəqəmli PIN kodu daxil edin", color = EpinColors.textMuted, fontSize = 16.sp)
        OutlinedTextField(
            value = pinState.value,
            onValueChange = { typed ->
                // Only digits, at most four; the fourth one starts the check.
                pinState.value = typed.filter(Char::isDigit).take(PIN_LENGTH)
                if (pinState.value.length == PIN_LENGTH) submit()
            },
            placeholder = { Text("PIN") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submit() }),
            modifier = Modifier.fillMaxWidth().focusRequester(fieldFocus).upDownLeavesField(),
            shape = RoundedCornerShape(12.dp),
            colors = fieldColors(),
        )
        if (errorState.value.isNotEmpty()) {
            Text(errorState.value, color = EpinColors.brand, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
        if (checking) CircularProgressIndicator(color = EpinColors.indigo, modifier = Modifier.size(28.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            FocusableButton("Təsdiqlə", primary = true, onClick = ::submit)
            FocusableButton("Ləğv et", onClick = onCancel)
        }
    }
    // Typing can start at once, without first moving focus to the field.
    LaunchedEffect(Unit) { runCatching { fieldFocus.requestFocus() } }
}

/**
 * New profile: a name and an optional PIN. Both rules are the backend's, checked here first so
 * the form can say what is wrong.
 */
@Composable
private fun CreatePanel(onCreate: (name: String, pin: String?) -> Unit, onCancel: () -> Unit) {
    var name by remember { mutableStateOf("") }
    var pin by remember { mutableStateOf("") }
    var error by remember { mutableStateOf("") }
    // Set once the request is sent; the panel closes when it is done, so no second profile.
    var sent by remember { mutableStateOf(false) }
    val nameFocus = remember { FocusRequester() }

    fun submit() {
        if (sent) return
        error = when {
            name.isBlank() -> "Profil adı boş ola bilməz"
            pin.isNotEmpty() && pin.length != PIN_LENGTH -> "PIN 4 rəqəmdən ibarət olmalıdır"
            else -> ""
        }
        if (error.isNotEmpty()) return
        sent = true
        // An empty PIN field means no PIN at all.
        onCreate(name.trim(), pin.ifEmpty { null })
    }

    Panel(title = "Yeni profil") {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it.take(30) },
            label = { Text("Profil adı") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            modifier = Modifier.fillMaxWidth().focusRequester(nameFocus).upDownLeavesField(),
            shape = RoundedCornerShape(12.dp),
            colors = fieldColors(),
        )
        OutlinedTextField(
            value = pin,
            onValueChange = { typed -> pin = typed.filter(Char::isDigit).take(PIN_LENGTH) },
            label = { Text("PIN (istəyə bağlı, 4 rəqəm)") },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { submit() }),
            modifier = Modifier.fillMaxWidth().upDownLeavesField(),
            shape = RoundedCornerShape(12.dp),
            colors = fieldColors(),
        )
        if (error.isNotEmpty()) {
            Text(error, color = EpinColors.brand, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
        }
        if (sent) CircularProgressIndicator(color = EpinColors.indigo, modifier = Modifier.size(28.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            FocusableButton("Yarat", primary = true, onClick = ::submit)
            FocusableButton("Ləğv et", onClick = onCancel)
        }
    }
    LaunchedEffect(Unit) { runCatching { nameFocus.requestFocus() } }
}

@Composable
private fun DeletePanel(profile: WatchProfile, onDelete: () -> Unit, onCancel: () -> Unit) {
    // Focus starts on "Ləğv et", so a stray press does not delete.
    val cancelFocus = remember { FocusRequester() }
    var sent by remember { mutableStateOf(false) }
    Panel(title = "Profili sil") {
        Avatar(profile, focused = false)
        Text(
            "«${profile.name}» profili silinsin? Onun izləmə tarixçəsi və siyahısı da silinəcək.",
            color = EpinColors.text,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            FocusableButton("Sil", icon = "✕") {
                if (!sent) {
                    sent = true
                    onDelete()
                }
            }
            FocusableButton("Ləğv et", primary = true, modifier = Modifier.focusRequester(cancelFocus), onClick = onCancel)
        }
    }
    LaunchedEffect(Unit) { runCatching { cancelFocus.requestFocus() } }
}

/** The card every panel sits in, centred on the page. */
@Composable
private fun Panel(title: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .width(520.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(EpinColors.surface2)
            .padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        Text(title, color = EpinColors.textStrong, fontSize = 28.sp, fontWeight = FontWeight.ExtraBold)
        content()
    }
}

/**
 * UP / DOWN leave a one-line field for the element above or below, as a remote expects. A text
 * field only does that for keys of a hardware D-pad device and otherwise moves its cursor, which a
 * one-line field has no use for.
 */
@Composable
private fun Modifier.upDownLeavesField(): Modifier {
    val focusManager = LocalFocusManager.current
    return onPreviewKeyEvent { e ->
        val direction = when (e.key) {
            Key.DirectionUp -> FocusDirection.Up
            Key.DirectionDown -> FocusDirection.Down
            else -> return@onPreviewKeyEvent false
        }
        // The release is consumed too, so the field never sees half a key press.
        if (e.type == KeyEventType.KeyDown) focusManager.moveFocus(direction)
        true
    }
}

/** The search field's colours, so every text field of the app looks alike. */
@Composable
private fun fieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = EpinColors.textStrong,
    unfocusedTextColor = EpinColors.text,
    cursorColor = EpinColors.indigo,
    focusedBorderColor = EpinColors.indigo,
    unfocusedBorderColor = EpinColors.divider,
    focusedContainerColor = EpinColors.surface,
    unfocusedContainerColor = EpinColors.surface,
)
