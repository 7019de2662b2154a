package io.github.quadarex.taplusbridge.ui

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import java.util.function.Consumer
import java.util.function.IntConsumer
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.overlay.OverlayDialog
import top.yukonga.miuix.kmp.preference.ArrowPreference
import top.yukonga.miuix.kmp.preference.RadioButtonPreference
import top.yukonga.miuix.kmp.preference.SwitchPreference

/**
 * The choice dialogs of the transparent LinkChoiceActivity and DragActivity (UiHelpers
 * showTargetSelector and showTargetDialog). Each one replaces the activity's whole content, so the
 * next step of a choice replaces the dialog before it; dismissing a dialog closes the activity.
 */
object ChoiceDialog {
    /**
     * Without a confirm label, a tap on a row hands its index to onPick. With one, the rows are
     * switches (multiple, all on at first) or a single choice (the first chosen at first), and the
     * confirm button hands onConfirm one flag per option.
     */
    @JvmStatic
    fun show(
        activity: ComponentActivity,
        title: String,
        message: String,
        options: List<String>,
        confirm: String?,
        multiple: Boolean,
        onPick: IntConsumer?,
        onConfirm: Consumer<BooleanArray>?,
    ) = activity.setContent {
        SettingsTheme {
            ChoiceDialogContent(title, message, options, confirm, multiple, { activity.finish() },
                { onPick?.accept(it) }, { onConfirm?.accept(it) })
        }
    }
}

@Composable
internal fun ChoiceDialogContent(
    title: String,
    message: String,
    options: List<String>,
    confirm: String?,
    multiple: Boolean,
    dismiss: () -> Unit,
    pick: (Int) -> Unit,
    confirmed: (BooleanArray) -> Unit,
) {
    val checked = remember(options) { mutableStateListOf(*Array(options.size) { multiple || it == 0 }) }
    // Long lists scroll within at most half the window height.
    val maxListHeight = LocalWindowInfo.current.containerDpSize.height * 0.5f
    OverlayDialog(show = true, title = title, summary = message, onDismissRequest = dismiss) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Column(Modifier.heightIn(max = maxListHeight).verticalScroll(rememberScrollState())) {
                options.forEachIndexed { index, option ->
                    // An option "label\ndetail" shows its detail as the row's summary.
                    val label = option.substringBefore('\n')
                    val detail = option.substringAfter('\n', "").ifEmpty { null }
                    val tag = Modifier.testTag("choice.$index")
                    when {
                        confirm == null -> ArrowPreference(label, tag, summary = detail, onClick = { pick(index) })
                        multiple -> SwitchPreference(label, checked[index], { checked[index] = it }, tag, summary = detail)
                        else -> RadioButtonPreference(label, checked[index], { checked.indices.forEach { checked[it] = it == index } }, tag, summary = detail)
                    }
                }
            }
            if (confirm != null) {
                TextButton(
                    confirm,
                    { confirmed(checked.toBooleanArray()) },
                    Modifier.fillMaxWidth().testTag("choice.confirm"),
                    colors = ButtonDefaults.textButtonColorsPrimary(),
                )
            }
        }
    }
}
