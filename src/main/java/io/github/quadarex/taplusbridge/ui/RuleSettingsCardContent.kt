/*
 * Renders one target package's card in the rule settings list. A header row shows the app icon,
 * label, rule count and an enable switch. Below it the card shows either one row per rule or a
 * short host preview. The caller decides open or closed through `open`, while a header tap writes
 * `expanded`. The draft, error, advanced and editor flags are not read here; they are passed to
 * the editor-open actions from each rule row and from the add button.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.quadarex.taplusbridge.rules.LinkRuleEntry

import top.yukonga.miuix.kmp.basic.Switch
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.preference.ArrowPreference

/**
 * The ColumnScope receiver stacks the header and rule rows in the caller's column. `rules` are
 * this target's entries, and `manual` is the separate list handed to the editor actions with
 * `manualIndex`.
 */
@Composable
internal fun ColumnScope.RuleSettingsCard(
    pkg: String,
    open: Boolean,
    rules: List<LinkRuleEntry>,
    manual: List<LinkRuleEntry>,
    draftHost: MutableState<String>,
    draftTarget: MutableState<String>,
    draftSource: MutableState<String>,
    draftNote: MutableState<String>,
    formError: MutableState<String>,
    advanced: MutableState<Boolean>,
    editorOpen: MutableState<Boolean>,
    expanded: MutableState<String?>,
    manualIndex: MutableIntState,
    app: SettingsController.AppEntry?,
    disabled: Set<String>,
    onChanged: () -> Unit,
    controller: SettingsController,
    message: MutableState<String>,
    dialog: MutableState<String>,
    appsByPackage: Map<String, SettingsController.AppEntry>,
) {
    // Tapping the header stores this package as the single expanded key, or clears it to null
    // when already open, so at most one card is open at a time.
    Row(
        Modifier.fillMaxWidth()
            .clickable(onClick = ExpandedToggleAction(open, pkg, expanded))
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When no installed entry exists, `app` is null and a null icon is passed.
        AppIcon(app?.icon)
        // Weight 1f gives this column the leftover width, which pushes the switch to the row's
        // end.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Falls back to the raw package name when there is no app entry.
            Text(app?.label ?: pkg, fontSize = 16.sp, fontWeight = FontWeight.Medium)
            // For example, two rules and no app entry give "2 条规则 · 未安装".
            QuietText("${rules.size} 条规则" + if (app == null) " · 未安装" else "")
        }
        // A target is enabled unless its package is in the disabled set
        Switch(
            checked = pkg !in disabled,
            onCheckedChange = RuleChangeHandler(controller, pkg, onChanged, message, dialog),
            modifier = Modifier.testTag("rule.target.$pkg"),
        )
    }

    // When open, every rule gets its own row, repeated hosts included. When collapsed, hosts a, b,
    // a, c, d become four distinct hosts, so the preview reads "a · b · c …".
    if (open) {
        rules.forEach { rule ->
            val sourceKind = if (rule.source == "manual") "手动" else "在线"
            // A source package of "*" is shown as all sources. Otherwise the label of the
            // installed source app is used, or the raw package name if it is not installed.
            val scope = if (rule.sourcePackage == "*") {
                "所有来源"
            } else {
                appsByPackage[rule.sourcePackage]?.label ?: rule.sourcePackage
            }
            // The test tag joins host and target package, so the same host under different targets
            // gets distinct tags. The tapped rule is passed to the editor action.
            ArrowPreference(
                rule.host,
                summary = "$sourceKind · $scope",
                onClick = ManualEditorOpenAction(rule, manual, manualIndex, draftHost, draftTarget, draftSource, draftNote, advanced, formError, editorOpen),
                modifier = Modifier.testTag("rule.row.${rule.host}.${pkg}"),
            )
        }
        // Passes the package instead of a rule, so the editor action starts from this target.
        TextButton(
            text = "为此应用添加手动规则",
            onClick = PackageEditorOpenAction(pkg, manual, manualIndex, draftHost, draftTarget, draftSource, draftNote, advanced, formError, editorOpen),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp),
        )
    } else {
        // Collapsed: preview up to three distinct hosts
        QuietText(
            rules.map { it.host }.distinct().take(3).joinToString(" · ") +
                if (rules.map { it.host }.distinct().size > 3) " …" else "",
            Modifier.padding(start = 68.dp, end = 16.dp, bottom = 16.dp),
        )
    }
}
