/*
 * Holds one rule together with the manual rule list and the editor's form state, so that a
 * no-argument click can call openEditor for that rule.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import io.github.quadarex.taplusbridge.rules.LinkRuleEntry

internal class ManualEditorOpenAction(
    private val rule: LinkRuleEntry,
    private val manual: List<LinkRuleEntry>,
    private val manualIndex: MutableIntState,
    private val draftHost: MutableState<String>,
    private val draftTarget: MutableState<String>,
    private val draftSource: MutableState<String>,
    private val draftNote: MutableState<String>,
    private val advanced: MutableState<Boolean>,
    private val formError: MutableState<String>,
    private val editor: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The state holders are passed positionally in a fixed order and rule is passed by name, while
     * the package variant passes pkg by name instead.
     */
    override fun invoke() { openEditor(manual, manualIndex, draftHost, draftTarget, draftSource, draftNote, advanced, formError, editor, rule = rule) }
}
