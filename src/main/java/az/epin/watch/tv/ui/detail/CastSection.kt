/*
 * Shows a titled, horizontally scrolling row of cast cards. CastRow gets the member list and an
 * open-person callback, draws a header and a LazyRow, and hands each CastMember with that callback
 * to CastCard. Each card keeps its own focus flag, which colours its round photo border and its
 * name. A click passes the member's id back to the caller, but only for positive ids.
 */
package az.epin.watch.tv.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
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
import az.epin.watch.core.model.CastMember

import coil.compose.AsyncImage

/** Aktyor sırası LazyRow — yalnız görünür yuvalar composed olur (memory). */
@Composable
fun CastRow(cast: List<CastMember>, onOpenPerson: (Long) -> Unit) {
    // An empty list draws nothing at all, not even the header, so callers need no empty check of
    // their own.
    if (cast.isEmpty()) return
    Column(
        modifier = Modifier.padding(top = 24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The 48 dp start inset matches the row's horizontal content padding, so the title lines
        // up with the first card.
        Text(
            "Aktyorlar",
            modifier = Modifier.padding(start = 48.dp),
            color = EpinColors.textStrong,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        LazyRow(
            contentPadding = PaddingValues(horizontal = 48.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // With a null key, slots are matched by position, so state remembered in a card, such
            // as its focus flag, belongs to the index rather than to the member.
            items(cast.size, key = null, contentType = { null }) {
                CastCard(cast[it], onOpenPerson)
            }
        }
    }
}

@Composable
private fun CastCard(member: CastMember, onOpenPerson: (Long) -> Unit) {
    // The flag is per card and is remembered across recompositions. The border and the name colour
    // both read it.
    val focused = remember { mutableStateOf(false) }
    // A member with an id of 0 or below gets no clickable modifier, so it can never call
    // onOpenPerson.
    val canOpen = member.id > 0
    // onFocusChanged sits before clickable in the chain, so it sees that focus node's changes;
    // without clickable it stays false.
    Column(
        modifier = Modifier
            .width(120.dp)
            .onFocusChanged { focused.value = it.isFocused }
            .then(
                if (canOpen) {
                    Modifier
                        .clickable { onOpenPerson(member.id) }
                } else {
                    Modifier
                },
            ),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A 48 dp corner radius is half the 96 dp side, so both the clip and the border draw a
        // full circle.
        Box(
            modifier = Modifier
                .width(96.dp)
                .height(96.dp)
                .clip(RoundedCornerShape(48.dp))
                .background(EpinColors.surface2)
                .border(
                    BorderStroke(
                        if (focused.value) 3.dp else 0.dp,
                        // A 0 dp border is still a hairline, so an unfocused card's is transparent.
                        if (focused.value) EpinColors.indigo else Color.Transparent,
                    ),
                    RoundedCornerShape(48.dp),
                ),
        ) {
            // The photo is cropped to fill the circle. Its contentDescription is the member's
            // name.
            AsyncImage(
                model = member.photoUrl,
                contentDescription = member.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize(),
            )
        }
        Text(
            member.name,
            color = if (focused.value) EpinColors.indigo else EpinColors.text,
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // The role line appears only for a non-null, non-blank character. A value of "" or "  " is
        // skipped, so cards with and without a role can differ in height.
        member.character?.takeIf { it.isNotBlank() }?.let { role ->
            Text(
                role,
                color = EpinColors.textSoft,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
