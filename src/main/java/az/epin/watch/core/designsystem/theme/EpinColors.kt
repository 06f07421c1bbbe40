package az.epin.watch.core.designsystem.theme

import androidx.compose.ui.graphics.Color

object EpinColors {
    val BgBase = Color(0xFF0B1020)
    val BgElevated = Color(0xFF111729)
    val Surface = Color(0xFF141B2E)
    val Surface2 = Color(0xFF1A2238)
    val Surface3 = Color(0xFF232C46)
    val SurfaceHover = Color(0xFF1F2740)

    val Text = Color(0xFFE2E8F0)
    val TextMuted = Color(0xFF94A3B8)
    val TextSoft = Color(0xFF64748B)
    val TextStrong = Color(0xFFF8FAFC)

    /**
     * Hex is ARGB: alpha 0x14 ≈ 8% and 0x0D ≈ 5% white, so borders tint the surface beneath.
     */
    val Border = Color(0x14FFFFFF)
    val BorderSoft = Color(0x0DFFFFFF)
    val Divider = Color(0xFF2A3352)

    val Brand = Color(0xFFD94654)
    val BrandDark = Color(0xFFB8323F)
    val Brand1 = Color(0xFFFF006E)
    val Brand2 = Color(0xFF8338EC)

    val AccentBlue = Color(0xFF3A86FF)
    val AccentGreen = Color(0xFF06FFA5)

    val Indigo = Color(0xFF6366F1)
    val IndigoGlow = Color(0x406366F1)

    val Overlay = Color(0xD90B1020)
    val OnBrand = Color(0xFFFFFFFF)
    /**
     * Object properties initialize in order, so this must stay below Text.
     */
    val OnSurface = Text
}
