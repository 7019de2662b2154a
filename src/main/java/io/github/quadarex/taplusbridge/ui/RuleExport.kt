/*
 * Writes the pending export text to the chosen document on the IO dispatcher, then shows a success
 * toast.
 */
package io.github.quadarex.taplusbridge.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportRules(
    toast: (String) -> Unit,
    context: Context,
    uri: Uri,
    pendingExport: MutableState<String>,
    message: MutableState<String>,
    dialog: MutableState<String>,
) {
    try {
        withContext(Dispatchers.IO) { writeRuleExport(context, uri, pendingExport) }
        toast("手动规则已导出")
    } catch (exception: Exception) {
        // A failure with no message falls back to a fixed text, so the message dialog is never
        // blank.
        message.value = exception.message ?: "导出失败"
        dialog.value = "message"
    }
}
