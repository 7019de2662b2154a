/*
 * Holds a package name with the manual rule list and the editor's form state, so that a
 * no-argument action can call openEditor for that package.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import io.github.quadarex.taplusbridge.rules.LinkRuleEntry

internal class PackageEditorOpenAction(
    private val pkg: String?,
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
     * pkg is declared nullable but is forced non-null here, so invoking this with a null pkg
     * throws NullPointerException.
     */
    override fun invoke() { openEditor(manual, manualIndex, draftHost, draftTarget, draftSource, draftNote, advanced, formError, editor, pkg = pkg!!) }
}
