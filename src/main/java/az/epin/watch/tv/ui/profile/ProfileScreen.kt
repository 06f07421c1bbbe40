/*
 * Shows the profile screen from the view model's state flow. While loading it shows a spinner;
 * otherwise it shows a vertical list with the header, the action row, and either one rail per
 * content row or a single placeholder line. Poster clicks call onOpen with the item's type and
 * slug, and the switch button calls onSwitchProfile. The header's logout button only sets a local
 * flag that opens a confirmation dialog, and only that dialog's confirm button calls
 * model.logout(). The header, badge and rails are stateless and take everything they show as
 * parameters.
 */
package az.epin.watch.tv.ui.profile

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.ContentRow
import az.epin.watch.core.model.MediaType
import az.epin.watch.core.model.SubscriptionStatus
import az.epin.watch.core.model.User
import az.epin.watch.tv.ui.components.FocusableButton
import az.epin.watch.tv.ui.components.PosterCard
import coil.compose.AsyncImage

/**
 * TV profile screen: a vertical list with the account header (avatar and
 * subscription badge), actions and the user's content rows, plus a logout
 * confirmation dialog.
 */
@Composable
fun ProfileScreen(
    onOpen: (MediaType, String) -> Unit,
    onBack: () -> Unit,
    onSwitchProfile: () -> Unit = {},
    model: ProfileViewModel = hiltViewModel(),
) {
    // Registered at the top, before the loading branch, so back presses reach onBack while the
    // spinner is showing too.
    BackHandler(onBack = onBack)
    val state by model.state.collectAsStateWithLifecycle()
    // Kept in the composition, not in the view model, so the flag starts as false again whenever
    // the screen re-enters the composition.
    var confirmLogout by remember { mutableStateOf(false) }
    Box(Modifier.fillMaxSize().background(EpinColors.bgBase)) {
        when {
            // Nothing else is composed while loading is true, so the header, actions and rows
            // appear only once it turns false.
            state.loading -> CircularProgressIndicator(color = EpinColors.indigo, modifier = Modifier.align(Alignment.Center))
            else -> {
                LazyColumn(
                    contentPadding = PaddingValues(top = 48.dp, bottom = 48.dp),
                    verticalArrangement = Arrangement.spacedBy(28.dp),
                ) {
                    // The trailing lambda only raises the dialog flag; logging out waits for
                    // confirmation.
                    item { ProfileHeader(state.user, state.subscription) { confirmLogout = true } }
                    item { ProfileActions(onSwitchProfile) }
                    // An empty rows list gets one muted placeholder line instead of rails; the
                    // header and actions show either way.
                    if (state.rows.isEmpty()) {
                        item {
                            Text(
                                "Hələlik əlavə məzmun yoxdur.",
                                color = EpinColors.textMuted,
                                fontSize = 16.sp,
                                modifier = Modifier.padding(start = 48.dp),
                            )
                        }
                    } else {
                        // Keying by row.key lets each rail keep its own scroll and focus when rows
                        // are added, removed or reordered; keys must be unique within rows, or
                        // LazyColumn throws.
                        items(state.rows, key = { it.key }) { row -> ProfileRow(row = row, onOpen = onOpen) }
                    }
                }
            }
        }
    }
    // Placed outside the Box, so the dialog does not depend on the loading branch and stays up
    // even if loading turns true again.
    if (confirmLogout) {
        // Dismissing outside and both buttons all clear the flag; only the confirm path also calls
        // model.logout(), after clearing it.
        AlertDialog(
            onDismissRequest = { confirmLogout = false },
            confirmButton = {
                TextButton(onClick = { confirmLogout = false; model.logout() }) { Text("Bəli") }
            },
            dismissButton = { TextButton(onClick = { confirmLogout = false }) { Text("İmtina") } },
            title = { Text("Hesabdan çıxış") },
            text = { Text("Çıxış etmək istədiyinizə əminsiniz?") },
            containerColor = EpinColors.surface,
        )
    }
}

/** Avatar (or initial), name, email, subscription badge + logout button. */
@Composable
private fun ProfileHeader(user: User?, status: SubscriptionStatus?, onLogout: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 48.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        Box(
            Modifier.size(72.dp).clip(CircleShape).background(EpinColors.surface2),
            contentAlignment = Alignment.Center,
        ) {
            // A null user, a null avatarUrl and a blank URL all fall through to the initial-letter
            // branch.
            val url = user?.avatarUrl
            if (!url.isNullOrBlank()) {
                AsyncImage(
                    model = url,
                    contentDescription = user?.fullName,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            } else {
                // The first character of fullName is uppercased, so "zeta" shows "Z"; with no user
                // or an empty name it shows 'E'.
                Text(
                    (user?.fullName?.firstOrNull() ?: 'E').uppercaseChar().toString(),
                    color = EpinColors.textStrong,
                    fontSize = 30.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
        // weight(1f) gives the text column the width left after the 72dp avatar and the logout
        // button, so long names are cut at one line instead of pushing the button out.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(
                user?.fullName ?: "İstifadəçi",
                color = EpinColors.textStrong,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1,
            )
            // The email line is skipped entirely when it is null or blank, so spacedBy leaves no
            // empty gap.
            user?.email?.takeIf { it.isNotBlank() }?.let {
                Text(it, color = EpinColors.textMuted, fontSize = 15.sp, maxLines = 1)
            }
            SubscriptionBadge(status)
        }
        FocusableButton("Hesabdan çıxış", icon = "⏻", onClick = onLogout)
    }
}

/** Account actions: switching profile clears the active one, so TvRoot shows the picker again. */
@Composable
private fun ProfileActions(onSwitchProfile: () -> Unit) {
    Row(
        Modifier.padding(horizontal = 48.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // onSwitchProfile defaults to an empty lambda, so this button does nothing unless the
        // caller supplies a handler.
        FocusableButton("Profili dəyiş", icon = "⇄", onClick = onSwitchProfile)
    }
}

/** Subscription badge: trial / active plan / inactive. */
@Composable
private fun SubscriptionBadge(status: SubscriptionStatus?) {
    // With a null status no badge is drawn, and the column ends after the name and email.
    if (status == null) return
    // Trial is checked before plain active, so an active trial gets the trial label, while isTrial
    // without active falls to the inactive label. A plan name is appended after " · ", so an
    // active non-trial "Premium" plan reads "✓ Abunəlik aktiv · Premium" in accentGreen.
    val (label, color) = when {
        status.active && status.isTrial ->
            "★ Sınaq müddəti" + (status.planName?.let { " · $it" } ?: "") to EpinColors.accentBlue
        status.active ->
            "✓ Abunəlik aktiv" + (status.planName?.let { " · $it" } ?: "") to EpinColors.accentGreen
        else -> "Abunəlik yoxdur" to EpinColors.brand
    }
    // The pill fill is the label colour at 16% alpha, so all three states follow one tint rule.
    Box(
        Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(color.copy(alpha = 0.16f))
            .padding(horizontal = 12.dp, vertical = 5.dp),
    ) {
        Text(label, color = color, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/** A titled horizontal rail of cards. */
@Composable
private fun ProfileRow(row: ContentRow, onOpen: (MediaType, String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            row.title,
            color = EpinColors.textStrong,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(start = 48.dp),
        )
        // The 48dp inset is set as contentPadding rather than padding, so it stays at both scroll
        // ends while cards can still scroll to the screen edge.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // These items have no key, so cards are tracked by position; each click passes that
            // card's own type and slug to onOpen.
            items(row.items) { item -> PosterCard(item = item, onClick = { onOpen(item.type, item.slug) }) }
        }
    }
}
