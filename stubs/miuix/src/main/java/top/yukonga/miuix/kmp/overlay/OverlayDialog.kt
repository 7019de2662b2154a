// Stand-in for miuix (top.yukonga.miuix.kmp), which no registry serves. Written for this project's callers
// (ui/*.kt) only: a dialog drawn over the page (its caller's box) with a title, a summary and the caller's
// content. A tap on the dimmed page or back dismisses it.
package top.yukonga.miuix.kmp.overlay

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme

@Composable
fun OverlayDialog(
    show: Boolean,
    title: String? = null,
    summary: String? = null,
    onDismissRequest: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    if (!show) return
    BackHandler { onDismissRequest?.invoke() }
    Box(
        Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f))
            .pointerInput(onDismissRequest) { detectTapGestures { onDismissRequest?.invoke() } },
        contentAlignment = Alignment.Center,
    ) {
        // Taps inside the dialog are taken here, so they never reach the dimmed page.
        Column(
            Modifier.padding(16.dp).fillMaxWidth().clip(RoundedCornerShape(28.dp)).background(MiuixTheme.colorScheme.surface)
                .pointerInput(Unit) { detectTapGestures {} }.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            if (title != null) Text(title, fontSize = 19.sp, fontWeight = FontWeight.SemiBold)
            if (summary != null) Text(summary, color = MiuixTheme.colorScheme.onSurfaceVariantSummary, fontSize = 14.sp)
            content()
        }
    }
}
