/*
 * Draws the app logo from a drawable at a fixed 32 dp height, with the caller's modifier applied
 * before that height.
 */
package az.epin.watch.tv.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import az.epin.watch.tv.R

/** The EpinWatch logo of the top bar; it takes no focus. */
@Composable
fun EpinWatchBrand(modifier: Modifier = Modifier) {
    // Fit keeps the logo's aspect ratio, so its width follows from the 32 dp height.
    Image(
        painter = painterResource(R.drawable.ic_epinwatch_logo),
        contentDescription = "EpinWatch",
        contentScale = ContentScale.Fit,
        modifier = modifier.height(32.dp),
    )
}
