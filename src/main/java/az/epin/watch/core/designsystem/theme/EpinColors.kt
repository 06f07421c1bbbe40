/*
 * Holds the app's dark palette as Compose Color constants on one object, which Theme.kt reads to
 * build its Material color scheme.
 */
package az.epin.watch.core.designsystem.theme

import androidx.compose.ui.graphics.Color

object EpinColors {
    val bgBase = Color(0xFF0B1020)
    val bgElevated = Color(0xFF111729)
    val surface = Color(0xFF141B2E)
    val surface2 = Color(0xFF1A2238)
    val surface3 = Color(0xFF232C46)
    val surfaceHover = Color(0xFF1F2740)

    val text = Color(0xFFE2E8F0)
    val textMuted = Color(0xFF94A3B8)
    val textSoft = Color(0xFF64748B)
    val textStrong = Color(0xFFF8FAFC)

    /**
     * Color(Long) reads the hex as ARGB, so the 0x14 and 0x0D top bytes make these borders
     * translucent white, unlike the opaque 0xFF entries.
     */
    val border = Color(0x14FFFFFF)
    val borderSoft = Color(0x0DFFFFFF)
    val divider = Color(0xFF2A3352)

    val brand = Color(0xFFD94654)
    val brandDark = Color(0xFFB8323F)
    val brand1 = Color(0xFFFF006E)
    val brand2 = Color(0xFF8338EC)

    val accentBlue = Color(0xFF3A86FF)
    val accentGreen = Color(0xFF06FFA5)

    val indigo = Color(0xFF6366F1)
    /**
     * Same RGB as indigo with a lower alpha byte, so it tints instead of covering.
     */
    val indigoGlow = Color(0x406366F1)

    /**
     * Shares bgBase's RGB with alpha 0xD9, so content underneath shows faintly through.
     */
    val overlay = Color(0xD90B1020)
    val onBrand = Color(0xFFFFFFFF)
    /**
     * Object properties initialize in order, so this must stay below text.
     */
    val onSurface = text
}
