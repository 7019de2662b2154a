/*
 * Toggles the expanded row: if this row is open it collapses to null, otherwise pkg becomes
 * expanded.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.runtime.MutableState

internal class ExpandedToggleAction(
    private val open: Boolean,
    private val pkg: String,
    private val expanded: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        expanded.value = if (open) null else pkg
    }
}
