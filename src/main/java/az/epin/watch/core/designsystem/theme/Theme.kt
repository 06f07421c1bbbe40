package az.epin.watch.core.designsystem.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Unset slots keep darkColorScheme defaults; error reuses the brand red.
 */
private val EpinDarkColorScheme: ColorScheme = darkColorScheme(
    primary = EpinColors.Indigo,
    onPrimary = EpinColors.OnBrand,
    secondary = EpinColors.Brand2,
    onSecondary = EpinColors.OnBrand,
    tertiary = EpinColors.Brand1,
    background = EpinColors.BgBase,
    onBackground = EpinColors.Text,
    surface = EpinColors.Surface,
    onSurface = EpinColors.Text,
    surfaceVariant = EpinColors.Surface2,
    onSurfaceVariant = EpinColors.TextMuted,
    error = EpinColors.Brand,
    outline = EpinColors.Divider,
)

@Composable
fun EpinWatchTheme(content: @Composable () -> Unit) {
    // Always the dark scheme, whatever the system light or dark setting.
    MaterialTheme(
        colorScheme = EpinDarkColorScheme,
        typography = EpinTypography,
        content = content,
    )
}
