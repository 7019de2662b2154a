/*
 * Renders one application picker row with the app's label, package name and icon, and passes the
 * tapped row's package name to selected.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import top.yukonga.miuix.kmp.preference.ArrowPreference

internal class ApplicationPickerItemContent(
    private val items: List<SettingsController.AppEntry>,
    private val selected: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val app = items[index]
        // The click lambda is remembered against selected and app, so recompositions reuse the
        // same lambda until either one changes.
        ArrowPreference(
            title = app.label,
            summary = app.packageName,
            modifier = Modifier.testTag("picker.${app.packageName}"),
            startAction = { AppIcon(app.icon) },
            onClick = remember(selected, app) { { selected(app.packageName) } },
        )
    }
}
