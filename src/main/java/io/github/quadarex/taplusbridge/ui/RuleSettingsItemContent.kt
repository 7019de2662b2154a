/*
 * Adds one lazy-list item per package group, each wrapped in a settings card that renders that
 * group's rules together with the shared draft, editor, disabled-set and dialog state. A group
 * counts as open when it matches the single expanded package name or when the search text is not
 * blank.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import io.github.quadarex.taplusbridge.rules.LinkRuleEntry

internal fun LazyListScope.ruleAppItems(
    groups: List<Pair<String, List<LinkRuleEntry>>>,
    appMap: Map<String, SettingsController.AppEntry>,
    expanded: MutableState<String?>,
    query: MutableState<String>,
    manualIndex: MutableIntState,
    manual: List<LinkRuleEntry>,
    draftTarget: MutableState<String>,
    draftSource: MutableState<String>,
    draftNote: MutableState<String>,
    advanced: MutableState<Boolean>,
    editor: MutableState<Boolean>,
    disabled: Set<String>,
    onChanged: () -> Unit,
    dialog: MutableState<String>,
    controller: SettingsController,
    message: MutableState<String>,
    draftHost: MutableState<String>,
    formError: MutableState<String>,
) {
    // Each pair is destructured into package name and rule list; no key is passed, so items are
    // identified by position.
    items(groups) { (packageName, rules) ->
        // Every group is shown open while a search query is active.
        val isExpanded = expanded.value == packageName || query.value.isNotBlank()
        // Null when the package is missing from appMap; the card receives it as is.
        val entry = appMap[packageName]
        SettingsCard {
            RuleSettingsCard(packageName, isExpanded, rules, manual, draftHost, draftTarget, draftSource, draftNote, formError, advanced, editor, expanded, manualIndex, entry, disabled, onChanged, controller, message, dialog, appMap)
        }
    }
}
