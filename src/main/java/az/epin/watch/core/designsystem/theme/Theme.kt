/*
 * Wraps content in MaterialTheme with a fixed dark color scheme built from EpinColors and the
 * EpinTypography scale, so Material components take on the app palette and text styles.
 */
package az.epin.watch.core.designsystem.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Only the listed roles are overridden, and darkColorScheme fills every other role with its own
 * defaults; error reuses the brand red.
 */
private val EpinDarkColorScheme: ColorScheme = darkColorScheme(
    primary = EpinColors.indigo,
    onPrimary = EpinColors.onBrand,
    secondary = EpinColors.brand2,
    onSecondary = EpinColors.onBrand,
    tertiary = EpinColors.brand1,
    background = EpinColors.bgBase,
    onBackground = EpinColors.text,
    surface = EpinColors.surface,
    onSurface = EpinColors.text,
    surfaceVariant = EpinColors.surface2,
    onSurfaceVariant = EpinColors.textMuted,
    error = EpinColors.brand,
    outline = EpinColors.divider,
)

@Composable
fun EpinWatchTheme(content: @Composable () -> Unit) {
    // No light scheme is passed, so the theme stays dark whatever the system setting.
    MaterialTheme(
        colorScheme = EpinDarkColorScheme,
        typography = EpinTypography,
        content = content,
    )
}
