/*
 * Renders a headed horizontal row of poster cards for a list of MediaItem values. VersionsRow
 * draws the heading and a LazyRow and hands each item to VersionCard with the caller's onOpenMedia
 * callback, so navigation stays with the caller. Each card keeps its own focus flag in remembered
 * state and uses it to color the poster border and the title. Posters load asynchronously through
 * Coil from posterUrl.
 */
package az.epin.watch.tv.ui.detail

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import az.epin.watch.core.designsystem.theme.EpinColors
import az.epin.watch.core.model.MediaItem
import az.epin.watch.core.model.MediaType

import coil.compose.AsyncImage

// Horizontal carousel of alternate versions of a title. Nothing is rendered
// when the list is empty. A focused card gets an indigo border.

@Composable
fun VersionsRow(
    versions: List<MediaItem>,
    title: String?,
    onOpenMedia: (MediaType, String) -> Unit,
) {
    // The early return also skips the heading and the 24 dp top padding, so an empty list takes no
    // space.
    if (versions.isEmpty()) return
    Column(
        modifier = Modifier.padding(top = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Only a null title falls back to the built-in heading, and the 48 dp start padding
        // matches the row's content padding so the heading lines up with the first card.
        Text(
            text = title ?: "Digər hissələr",
            modifier = Modifier.padding(start = 48.dp),
            color = EpinColors.textStrong,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        // Content padding, not outer padding, lets cards scroll to the screen edge while resting
        // 48 dp in at both ends.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // No key is given, so each card's remembered focus flag follows the list position, not
            // the item.
            items(versions) { item ->
                VersionCard(item, onOpenMedia)
            }
        }
    }
}

@Composable
private fun VersionCard(item: MediaItem, onOpenMedia: (MediaType, String) -> Unit) {
    // A card that leaves composition, for example when scrolled out of the row, loses this flag
    // and starts unfocused when it comes back.
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged sits before clickable so it sees its focus node, the card's only one; moving
    // it after would stop the flag from updating. Clicking opens the item by its type and slug.
    Column(
        modifier = Modifier
            .width(150.dp)
            .onFocusChanged { focused = it.isFocused }
            .clickable { onOpenMedia(item.type, item.slug) },
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // A 2:3 ratio on a 150 dp width gives a 225 dp tall poster, and clip comes before
        // background so the fill is rounded too.
        Box(
            modifier = Modifier
                .width(150.dp)
                .aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(12.dp))
                .background(EpinColors.surface)
                .border(
                    // A 0 dp border is still a hairline, so an unfocused card's is transparent.
                    BorderStroke(if (focused) 3.dp else 0.dp, if (focused) EpinColors.indigo else Color.Transparent),
                    RoundedCornerShape(12.dp),
                ),
        ) {
            // Crop fills the whole 150 by 225 dp box and trims posters that aren't 2:3 rather than
            // letterboxing them.
            AsyncImage(
                model = item.posterUrl,
                contentDescription = item.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
        // With one line and an ellipsis, every title takes the same height whatever its length.
        Text(
            text = item.title,
            color = if (focused) EpinColors.indigo else EpinColors.text,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // When releaseYear is null the year line is left out, so that card is one text line
        // shorter.
        item.releaseYear?.let { year ->
            Text(text = year.toString(), color = EpinColors.textSoft, fontSize = 12.sp)
        }
    }
}
