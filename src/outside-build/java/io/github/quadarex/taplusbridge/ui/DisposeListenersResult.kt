/*
 * Clears the activity refresh listener and controller authorization refresh callback when a
 * Compose DisposableEffect is disposed.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.runtime.DisposableEffectResult

class DisposeListenersResult(
    private val activity: MainActivity,
    private val controller: SettingsController,
) : DisposableEffectResult {
    override fun dispose() {
        activity.setRefreshListener(null)
        controller.setAuthorizationRefresh(null)
    }
}
