package unnamed

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import top.yukonga.miuix.kmp.theme.darkColorScheme
import top.yukonga.miuix.kmp.theme.lightColorScheme

/** The drag overlay's colours as ARGB ints, for PreviewCardView's canvas. */
class ColorPalette(
    @JvmField val fillTop: Int,
    @JvmField val fillBottom: Int,
    @JvmField val text: Int,
    @JvmField val muted: Int,
    @JvmField val accent: Int,
    @JvmField val edge: Int,
    @JvmField val selectedFill: Int,
    @JvmField val outline: Int,
    @JvmField val scrim: Int,
    @JvmField val shadow: Int,
) {
    companion object {
        /** From the miuix colour scheme of the settings; night mode darkens the scrim and shadow. */
        @JvmStatic
        fun of(dark: Boolean): ColorPalette {
            val scheme = if (dark) darkColorScheme() else lightColorScheme()
            return ColorPalette(
                scheme.surface.copy(alpha = 0.94f).toArgb(),
                scheme.secondaryVariant.copy(alpha = 0.88f).toArgb(),
                scheme.onSurface.toArgb(),
                scheme.onSurfaceVariantSummary.toArgb(),
                scheme.primary.toArgb(),
                scheme.tertiaryContainer.toArgb(),
                scheme.tertiaryContainer.copy(alpha = 0.97f).toArgb(),
                scheme.onSurface.copy(alpha = 0.12f).toArgb(),
                Color.Black.copy(alpha = if (dark) 0.28f else 0.12f).toArgb(),
                Color.Black.copy(alpha = if (dark) 0.32f else 0.16f).toArgb(),
            )
        }
    }
}
