/*
 * Fixed dp sizes for padding, spacing, corner radii and posters, kept as constants on one object.
 */
package az.epin.watch.core.designsystem.theme

import androidx.compose.ui.unit.dp

object EpinDimens {
    val ScreenPadding = 24.dp
    val TvOverscan = 48.dp

    val RowSpacing = 20.dp
    val CardSpacing = 12.dp

    val CornerSm = 8.dp
    val CornerMd = 12.dp
    val CornerLg = 18.dp

    /**
     * Both poster pairs keep a 2:3 width-to-height ratio: 160×240 and 180×270.
     */
    val PosterWidth = 160.dp
    val PosterHeight = 240.dp
    val PosterWidthTv = 180.dp
    val PosterHeightTv = 270.dp
}
