// Stand-in for miuix (top.yukonga.miuix.kmp), which no registry serves. Written for this project's callers
// (ui/*.kt) only: the theme entry, the two colour schemes and the colours they read.
package top.yukonga.miuix.kmp.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

class ColorScheme(
    val primary: Color,
    val onPrimary: Color,
    val background: Color,
    val surface: Color,
    val onSurface: Color,
    val onSurfaceVariantSummary: Color,
    val secondaryVariant: Color,
    val tertiaryContainer: Color,
)

fun lightColorScheme() = ColorScheme(
    primary = Color(0xFF3482FF), onPrimary = Color.White, background = Color(0xFFF7F7F7), surface = Color.White,
    onSurface = Color.Black, onSurfaceVariantSummary = Color(0xFF8C93A0), secondaryVariant = Color(0xFFEDEDED),
    tertiaryContainer = Color(0xFFE3EEFF),
)

fun darkColorScheme() = ColorScheme(
    primary = Color(0xFF277AF7), onPrimary = Color.White, background = Color.Black, surface = Color(0xFF242424),
    onSurface = Color(0xFFF2F2F2), onSurfaceVariantSummary = Color(0xFF7A818D), secondaryVariant = Color(0xFF373737),
    tertiaryContainer = Color(0xFF1B2B45),
)

private val LocalColors = staticCompositionLocalOf { lightColorScheme() }

object MiuixTheme {
    val colorScheme: ColorScheme
        @Composable @ReadOnlyComposable get() = LocalColors.current
}

@Composable
fun MiuixTheme(colors: ColorScheme = lightColorScheme(), content: @Composable () -> Unit) =
    CompositionLocalProvider(LocalColors provides colors, content = content)
