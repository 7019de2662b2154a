/*
 * Reads and imports rules from the chosen file on the IO dispatcher, then notifies the caller and
 * toasts the imported count. Any exception instead fills the message and opens the message dialog.
 */
package io.github.quadarex.taplusbridge.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runImport(
    toast: (String) -> Unit,
    controller: SettingsController,
    context: Context,
    uri: Uri,
    message: MutableState<String>,
    dialog: MutableState<String>,
    onChanged: () -> Unit,
) {
    try {
        val imported = withContext(Dispatchers.IO) { importRulesFrom(controller, context, uri) }
        // Runs back on the caller's context after the import returns, and only when it succeeds.
        onChanged()
        toast("已导入 $imported 条手动规则")
    } catch (exception: Exception) {
        message.value = exception.message ?: "无法读取规则文件"
        dialog.value = "message"
    }
}
