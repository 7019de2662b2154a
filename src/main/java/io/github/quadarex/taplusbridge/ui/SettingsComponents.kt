/*
 * Shared Compose building blocks for the settings screens, all drawn with Miuix theme colors: a
 * full-width card, small gray labels and text, pill tags, a fixed-size app icon, and two modal
 * dialogs. None of them hold state of their own. Both dialogs pass show = true, so a dialog is
 * visible whenever it is composed, and the caller hides it by no longer composing it.
 */
package io.github.quadarex.taplusbridge.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.overlay.OverlayDialog
import top.yukonga.miuix.kmp.theme.MiuixTheme

@Composable
internal fun SettingsCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The caller's modifier comes first and fillMaxWidth is added after it, so every card spans
    // the available width.
    Card(modifier = modifier.fillMaxWidth(), cornerRadius = 20.dp, content = content)
}

@Composable
internal fun SectionLabel(title: String) {
    Text(
        title,
        Modifier.padding(start = 12.dp, top = 10.dp, bottom = 2.dp),
        color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
        fontSize = 13.sp
    )
}

/**
 * Delegates straight to SectionLabel, so both produce identical output.
 */
@Composable
internal fun SettingsSection(title: String) = SectionLabel(title)

@Composable
internal fun QuietText(text: String, modifier: Modifier = Modifier) = Text(
    text,
    modifier,
    color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
    fontSize = 13.sp,
    lineHeight = 19.sp
)

/**
 * Clip runs before background so the fill is rounded, and padding runs after background so the
 * padding area is also colored. Active tags use tertiaryContainer with primary text; inactive tags
 * use secondaryVariant with summary text.
 */
@Composable
internal fun Tag(text: String, active: Boolean = false) = Text(
    text,
    Modifier
        .clip(RoundedCornerShape(7.dp))
        .background(if (active) MiuixTheme.colorScheme.tertiaryContainer else MiuixTheme.colorScheme.secondaryVariant)
        .padding(horizontal = 8.dp, vertical = 4.dp),
    color = if (active) MiuixTheme.colorScheme.primary else MiuixTheme.colorScheme.onSurfaceVariantSummary,
    fontSize = 11.sp,
    fontWeight = FontWeight.Medium
)

@Composable
internal fun AppIcon(drawable: Drawable?, modifier: Modifier = Modifier) {
    // Rasterize a private copy of the drawable into a 64x64 bitmap; falls back to a placeholder icon.
    val image = remember(drawable) {
        // Keyed on the drawable instance, so the bitmap is rebuilt only when a different drawable
        // arrives; a null drawable yields null and shows the placeholder.
        drawable?.let { source ->
            val mutated = source.constantState?.newDrawable()?.mutate() ?: source.mutate()
            val bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
            // Bounds must be set before draw, or the drawable paints into whatever bounds it
            // already had.
            mutated.setBounds(0, 0, 64, 64)
            mutated.draw(Canvas(bitmap))
            bitmap.asImageBitmap()
        }
    }
    // The 64-pixel bitmap is scaled into a 40dp rounded square.
    if (image != null) Image(image, null, modifier.size(40.dp).clip(RoundedCornerShape(10.dp)))
    else Box(
        modifier.size(40.dp).clip(RoundedCornerShape(10.dp)).background(MiuixTheme.colorScheme.tertiaryContainer).padding(9.dp)
    ) {
        // With 9dp padding on each side of the 40dp box, the icon gets a 22dp area.
        Icon(SettingsIcons.more, null, tint = MiuixTheme.colorScheme.primary)
    }
}

@Composable
internal fun MessageDialog(title: String, message: String, dismiss: () -> Unit) {
    // Long messages scroll within at most 48% of the window height.
    val maxMessageHeight = LocalWindowInfo.current.containerDpSize.height * 0.48f
    OverlayDialog(
        show = true,
        title = title,
        onDismissRequest = dismiss
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(18.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = message,
                modifier = Modifier
                    .heightIn(max = maxMessageHeight)
                    .verticalScroll(rememberScrollState())
                    .testTag("message.body"),
                fontSize = 15.sp,
                lineHeight = 23.sp
            )
            // Calls the same dismiss callback as a tap outside the dialog, so both paths close it
            // the same way.
            TextButton(
                text = "知道了",
                onClick = dismiss,
                modifier = Modifier.fillMaxWidth().testTag("message.close"),
                colors = ButtonDefaults.textButtonColorsPrimary()
            )
        }
    }
}

@Composable
internal fun ConfirmDialog(title: String, message: String, dismiss: () -> Unit, confirm: () -> Unit) {
    OverlayDialog(
        show = true,
        title = title,
        summary = message,
        onDismissRequest = dismiss
    ) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Equal weights split the row into two halves, separated by 12dp.
            TextButton("取消", dismiss, Modifier.weight(1f))
            // Only confirm is invoked here, not dismiss, so the caller must stop composing the
            // dialog itself after confirming.
            TextButton("确定", confirm, Modifier.weight(1f), colors = ButtonDefaults.textButtonColorsPrimary())
        }
    }
}
