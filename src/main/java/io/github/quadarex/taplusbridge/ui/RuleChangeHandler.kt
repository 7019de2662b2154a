/*
 * Adapts a Boolean switch callback for one package: each value goes to changeRules with onChanged,
 * message and dialog, wrapping controller.setTargetEnabled for pkg.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.runtime.MutableState

internal class RuleChangeHandler(
    private val controller: SettingsController,
    private val pkg: String,
    private val onChanged: () -> Unit,
    private val message: MutableState<String>,
    private val dialog: MutableState<String>,
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) { changeRules(onChanged, message, dialog) { controller.setTargetEnabled(pkg, value) } }
}
