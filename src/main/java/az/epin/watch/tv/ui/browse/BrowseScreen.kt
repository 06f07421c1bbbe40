/*
 * Renders the TV browse screen from BrowseViewModel state. It shows a spinner while loading, or
 * the error text, or otherwise one vertical list with a top navigation bar, an auto-rotating hero
 * banner and a horizontal poster strip for each content row. Every navigation action goes back to
 * the caller through lambdas, and hero and poster clicks report a media type plus slug through
 * onOpen. The hero keeps its own rotation index on a timer, and its metadata line is built by
 * HeroMeta with formatDuration.
 */
package az.epin.watch.tv.ui.browse

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.ContentRow
import az.epin.watch.core.model.HeroItem
import az.epin.watch.core.model.MediaType
import az.epin.watch.tv.ui.components.EpinWatchBrand
import az.epin.watch.tv.ui.components.FocusableButton
import az.epin.watch.tv.ui.components.NavTab
import az.epin.watch.tv.ui.components.PosterCard
import coil.compose.AsyncImage
import kotlinx.coroutines.delay

/** Browse — top nav (logo · Filmlər · Seriallar · Axtar · Profil) + rotating hero
 *  carousel + content rows of posters. */
@Composable
fun BrowseScreen(
    onOpen: (MediaType, String) -> Unit,
    onSearch: () -> Unit = {},
    onProfile: () -> Unit = {},
    onMovies: () -> Unit = {},
    onSeries: () -> Unit = {},
    model: BrowseViewModel = hiltViewModel(),
) {
    val s by model.state.collectAsStateWithLifecycle()
    Box(Modifier.fillMaxSize().background(EpinColors.bgBase)) {
        // Loading is checked first, so a state that is both loading and has an error still shows
        // only the spinner.
        when {
            s.loading -> CircularProgressIndicator(Modifier.align(Alignment.Center), color = EpinColors.indigo)
            // The elvis is needed because a delegated property like s cannot be smart-cast after
            // the null check.
            s.error != null -> Text(s.error ?: "", color = EpinColors.textMuted, modifier = Modifier.align(Alignment.Center).padding(48.dp))
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(28.dp), contentPadding = PaddingValues(bottom = 48.dp)) {
                item { TopBar(onSearch, onProfile, onMovies, onSeries) }
                // The hero item is left out for an empty list because Hero indexes with index %
                // heroes.size, which would divide by zero.
                if (s.heroes.isNotEmpty()) item { Hero(s.heroes, onOpen) }
                // Row keys must be unique within the LazyColumn, since Compose rejects duplicate
                // item keys at runtime.
                items(s.rows, key = { it.key }) { MediaRow(it, onOpen) }
            }
        }
    }
}

@Composable
private fun TopBar(onSearch: () -> Unit, onProfile: () -> Unit, onMovies: () -> Unit, onSeries: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(0f to EpinColors.bgElevated, 1f to Color.Transparent))
            .padding(start = 48.dp, end = 48.dp, top = 26.dp, bottom = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        EpinWatchBrand()
        Spacer(Modifier.width(20.dp))
        NavTab("Filmlər", onMovies)
        NavTab("Seriallar", onSeries)
        // The weighted spacer takes all leftover width, pushing the search and profile buttons to
        // the right edge.
        Spacer(Modifier.weight(1f))
        FocusableButton("Axtar", icon = "🔍", onClick = onSearch)
        FocusableButton("Profil", icon = "👤", onClick = onProfile)
    }
}

@Composable
private fun Hero(heroes: List<HeroItem>, onOpen: (MediaType, String) -> Unit) {
    // The index survives recomposition and is not reset when a new hero list arrives.
    var index by remember { mutableIntStateOf(0) }
    // The effect is keyed on the size alone, so it restarts only when the count changes. With 3
    // heroes, the index steps 0, 1, 2, 0 every 8 seconds, and the loop is cancelled when the hero
    // leaves composition.
    LaunchedEffect(heroes.size) {
        if (heroes.size <= 1) return@LaunchedEffect
        while (true) { delay(8_000); index = (index + 1) % heroes.size }
    }
    // The modulo keeps a stale index in range after the list shrinks. For example, index 4 with 3
    // heroes shows hero 1.
    val hero = heroes[index % heroes.size]
    Box(Modifier.fillMaxWidth().height(460.dp)) {
        AsyncImage(model = hero.backdropUrl, contentDescription = hero.title, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxSize())
        // The overlay is clear over the top 40% and then fades into the screen background, so the
        // bottom-left text sits on a dark base.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(0.4f to Color.Transparent, 1f to EpinColors.bgBase)))
        Column(
            modifier = Modifier.align(Alignment.BottomStart).padding(start = 48.dp, end = 48.dp, bottom = 32.dp).width(720.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A logo image is preferred, and the plain title text is used only when no logo URL
            // exists.
            if (hero.logoUrl != null) {
                // Logo height is capped; ContentScale.Fit letterboxes logos of any aspect ratio.
                AsyncImage(
                    model = hero.logoUrl, contentDescription = hero.title,
                    contentScale = ContentScale.Fit, alignment = Alignment.BottomStart,
                    modifier = Modifier.heightIn(max = 140.dp).fillMaxWidth(0.6f),
                )
            } else Text(hero.title, color = EpinColors.textStrong, fontSize = 46.sp, fontWeight = FontWeight.ExtraBold)
            HeroMeta(hero)
            hero.description?.let { Text(it, color = EpinColors.text, fontSize = 15.sp, maxLines = 2) }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                FocusableButton("İzlə", primary = true, icon = "▶") { onOpen(hero.type, hero.slug) }
                // Both buttons make the same onOpen call, so they lead to the same destination.
                FocusableButton("Ətraflı", primary = false, icon = "ℹ") { onOpen(hero.type, hero.slug) }
            }
        }
    }
}

@Composable
private fun HeroMeta(hero: HeroItem) {
    val parts = buildList {
        // The rating is shown with one decimal, so 8.14 becomes "★ 8.1".
        hero.imdbRating?.let { add("★ ${"%.1f".format(it)}") }
        hero.releaseYear?.let { add("$it") }
        // Missing, zero or negative durations are skipped, so formatDuration only ever sees
        // positive minutes.
        hero.durationMinutes?.takeIf { it > 0 }?.let { add(formatDuration(it)) }
        // At most three genre names are joined. The blank check drops the part when there are no
        // genres.
        val g = hero.genres.take(3).joinToString(" • ") { it.name }
        if (g.isNotBlank()) add(g)
    }
    // Nothing is drawn when every field is missing.
    if (parts.isNotEmpty()) Text(parts.joinToString("   "), color = EpinColors.textMuted, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * Splits minutes into hours and remainder. 135 gives "2s 15dq", 45 gives "45dq", and 120 gives
 * "2s".
 */
fun formatDuration(mins: Int): String { val h = mins / 60; val m = mins % 60
    return when { h == 0 -> "${m}dq"; m == 0 -> "${h}s"; else -> "${h}s ${m}dq" } }

@Composable
private fun MediaRow(row: ContentRow, onOpen: (MediaType, String) -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(row.title, color = EpinColors.textStrong, fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(start = 48.dp))
        LazyRow(contentPadding = PaddingValues(horizontal = 48.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Poster items have no key, so they are tracked by position within the strip.
            items(row.items) { item -> PosterCard(item, onClick = { onOpen(item.type, item.slug) }) }
        }
    }
}
