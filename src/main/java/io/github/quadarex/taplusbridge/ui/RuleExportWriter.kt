/*
 * Encodes the pending export string as UTF-8 and writes it to the URI.
 */
package io.github.quadarex.taplusbridge.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState

internal fun writeRuleExport(context: Context, uri: Uri, pendingExport: MutableState<String>) {
    // Mode "wt" truncates existing content, and a null stream becomes an exception that the caller
    // shows in its dialog.
    context.contentResolver.openOutputStream(uri, "wt")
        ?.use { stream -> stream.write(pendingExport.value.toByteArray(Charsets.UTF_8)) }
        ?: throw IllegalArgumentException("无法写入所选文件")
}
