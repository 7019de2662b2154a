package io.github.quadarex.taplusbridge.ui

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.WindowInsets
import top.yukonga.miuix.kmp.basic.Scaffold

object MiuixSettingsScreen {
    @JvmStatic
    fun install(activity: MainActivity, controller: SettingsController) {
        activity.enableEdgeToEdge()
        activity.setContent {
            SettingsTheme {
                // Zero insets stop the Scaffold from padding for system bars, so the content below
                // draws edge to edge and handles insets itself.
                Scaffold(contentWindowInsets = WindowInsets(0, 0, 0, 0)) {
                    SettingsApplication(
                        activity = activity,
                        controller = controller,
                    )
                }
            }
        }
    }
}
