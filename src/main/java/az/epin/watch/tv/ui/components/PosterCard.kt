package az.epin.watch.tv.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import az.epin.watch.core.model.MediaItem
import coil.compose.AsyncImage

/**
 * D-pad poster card: the poster with an IMDb badge and a watch-progress bar, the title and the
 * year beneath. A focused card gets an indigo border and an indigo title. The sizes are plain dp
 * numbers; 150 × 225 keeps the 2:3 poster shape.
 */
@Composable
fun PosterCard(
    item: MediaItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    widthDp: Int = 150,
    heightDp: Int = 225,
) {
    var focused by remember { mutableStateOf(false) }
    // onFocusChanged sits before clickable so it sees this card's own focus node, clickable's.
    Column(
        modifier = modifier
            .width(widthDp.dp)
            .onFocusChanged { focused = it.hasFocus }
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // clip comes before background so the fill gets the rounded corners.
        Box(
            modifier = Modifier
                .size(widthDp.dp, heightDp.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(EpinColors.surface)
                .border(
                    // A 0 dp border is still a hairline, so an unfocused card's is transparent.
                    BorderStroke(if (focused) 3.dp else 0.dp, if (focused) EpinColors.indigo else Color.Transparent),
                    RoundedCornerShape(12.dp),
                ),
        ) {
            AsyncImage(
                model = item.posterUrl,
                contentDescription = item.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
            // One decimal, e.g. 7.84 gives "★ 7.8"; a missing rating shows no badge.
            item.imdbRating?.takeIf { it > 0 }?.let { rating ->
                Text(
                    text = "★ ${"%.1f".format(rating)}",
                    color = EpinColors.textStrong,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(6.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(EpinColors.overlay)
                        .padding(horizontal = 6.dp, vertical = 2.dp),
                )
            }
            // Only a partly watched title shows the bar: 0 and 100 hide it.
            if (item.progress in 1..99) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(Color(0x80000000)),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(item.progress / 100f)
                            .height(4.dp)
                            .background(EpinColors.indigo),
                    )
                }
            }
        }
        Text(
            text = item.title,
            color = if (focused) EpinColors.indigo else EpinColors.text,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A missing or zero year leaves the line out, so that card is shorter.
        item.releaseYear?.takeIf { it > 0 }?.let { year ->
            Text(text = year.toString(), color = EpinColors.textSoft, fontSize = 12.sp)
        }
    }
}
