// Stand-in for miuix (top.yukonga.miuix.kmp), which no registry serves. Written for this project's callers
// (ui/*.kt) only, on compose foundation: the three preference rows, each clickable as a whole.
package top.yukonga.miuix.kmp.preference

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import top.yukonga.miuix.kmp.basic.Switch
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme

@Composable
fun ArrowPreference(
    title: String,
    modifier: Modifier = Modifier,
    summary: String? = null,
    startAction: (@Composable () -> Unit)? = null,
    endAction: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) = PreferenceRow(title, summary, modifier.clickable(enabled = onClick != null) { onClick?.invoke() }, startAction) {
    endAction?.invoke()
    Text("›", color = MiuixTheme.colorScheme.onSurfaceVariantSummary, fontSize = 22.sp)
}

@Composable
fun SwitchPreference(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    summary: String? = null,
    enabled: Boolean = true,
) = PreferenceRow(title, summary, modifier.toggleable(checked, enabled, Role.Switch, onValueChange = onCheckedChange)) {
    Switch(checked, null, enabled = enabled)
}

@Composable
fun RadioButtonPreference(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    summary: String? = null,
) = PreferenceRow(title, summary, modifier.selectable(selected, role = Role.RadioButton, onClick = onClick)) {
    val colors = MiuixTheme.colorScheme
    Box(
        Modifier.size(22.dp).border(2.dp, if (selected) colors.primary else colors.secondaryVariant, CircleShape).padding(5.dp),
    ) {
        if (selected) Box(Modifier.size(12.dp).background(colors.primary, CircleShape))
    }
}

@Composable
private fun PreferenceRow(
    title: String,
    summary: String?,
    modifier: Modifier,
    startAction: (@Composable () -> Unit)? = null,
    end: @Composable () -> Unit,
) = Row(
    modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    startAction?.invoke()
    Column(Modifier.weight(1f)) {
        Text(title)
        if (summary != null) Text(summary, color = MiuixTheme.colorScheme.onSurfaceVariantSummary, fontSize = 13.sp)
    }
    end()
}
