/*
 * Passes the readRuleFile result to the controller's import and returns its count.
 */
package io.github.quadarex.taplusbridge.ui

import android.content.Context
import android.net.Uri

internal fun importRulesFrom(controller: SettingsController, context: Context, uri: Uri): Int =
    controller.importRules(readRuleFile(context, uri))
