package io.github.quadarex.taplusbridge.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import io.github.quadarex.taplusbridge.rules.RuleRepository
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class RulesPageTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun install(pkg: String) {
        val info = PackageInfo().apply {
            packageName = pkg
            applicationInfo = ApplicationInfo().apply { packageName = pkg; flags = ApplicationInfo.FLAG_INSTALLED; enabled = true }
        }
        shadowOf(rule.activity.packageManager).installPackage(info)
    }

    private fun shows(text: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun editorAddsRefusesEditsAndDeletesRulesAndPreviewMatches() {
        install("com.app.x")
        // onResume refreshes the screen, which reloads the installed apps.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        rule.onNodeWithTag("nav.rules").performClick()
        rule.onNodeWithTag("rules.add").performClick()
        rule.onNodeWithTag("picker.com.app.x").performClick()
        // A single-label host is refused with the controller's message, not the repository's code.
        rule.onNodeWithTag("editor.host").performTextInput("reader")
        rule.onNodeWithTag("editor.save").performClick()
        rule.onNodeWithText("规则无效，请检查来源包名、域名、目标包名及说明长度").assertExists()
        // A full link is taken as its host.
        rule.onNodeWithTag("editor.host").performTextReplacement("https://Example.com/path?a=1")
        rule.onNodeWithTag("editor.advanced").performClick()
        rule.onNodeWithTag("editor.target").performTextReplacement("com.miui.contentextension")
        rule.onNodeWithTag("editor.save").performClick()
        rule.onNodeWithTag("editor.error").assertExists()
        rule.onNodeWithText("不能将传送门或模块自身作为目标应用").assertExists()
        rule.onNodeWithTag("editor.target").performTextReplacement("com.app.x")
        rule.onNodeWithTag("editor.save").performClick()
        rule.onNodeWithTag("editor.host").assertDoesNotExist()
        assertEquals("规则已保存", ShadowToast.getTextOfLatestToast())
        rule.onNodeWithText("1 条规则").assertExists()

        // A second rule for an app that is not installed, started from the card.
        rule.onNodeWithText("com.app.x").performClick()
        rule.onNodeWithText("为此应用添加手动规则").performClick()
        rule.onNodeWithTag("editor.host").performTextInput("other.org")
        rule.onNodeWithTag("editor.advanced").performClick()
        rule.onNodeWithTag("editor.target").performTextReplacement("com.app.y")
        rule.onNodeWithTag("editor.save").performClick()
        rule.onNodeWithText("1 条规则 · 未安装").assertExists()

        // The rule from the picker has the source "*", so it matches a link from any app.
        rule.onNodeWithTag("rules.preview").performClick()
        rule.onNodeWithTag("preview.url").performTextInput("https://a.example.com/x")
        rule.onNodeWithTag("preview.source").performTextInput("com.tencent.mm")
        rule.onNodeWithTag("preview.run").performClick()
        rule.onNodeWithText("已匹配到", substring = true).assertExists()
        rule.onNodeWithTag("preview.url").performTextReplacement("https://nothing.test/x")
        rule.onNodeWithTag("preview.run").performClick()
        rule.onNodeWithText("未匹配到可用规则").assertExists()
        rule.onNodeWithText("关闭").performClick()

        rule.onNodeWithTag("rule.row.example.com.com.app.x").performClick()
        rule.onNodeWithText("编辑规则").assertExists()
        rule.onNodeWithTag("editor.delete").performClick()
        rule.onNodeWithTag("rule.row.example.com.com.app.x").assertDoesNotExist()
        assertEquals(listOf("other.org"), rule.activity.controller.manualRuleEntries().map { it.host })
    }

    @Test
    fun exportClearImportDisableAndRestore() {
        val repository = RuleRepository(rule.activity)
        repository.saveManualRule(-1, "*", "example.com", "com.app.x", "none", "")
        repository.saveManualRule(-1, "*", "other.org", "com.app.y", "none", "")
        rule.onNodeWithTag("nav.rules").performClick()
        // The picker's document: what the app writes is kept and read back.
        val file = Uri.parse("content://documents.test/rules.json")
        val written = ByteArrayOutputStream()
        val resolver = shadowOf(rule.activity.contentResolver)
        resolver.registerOutputStream(file, written)

        rule.onNodeWithTag("rules.export").performClick()
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, file)
        rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "手动规则已导出" }
        assertTrue(written.toString(Charsets.UTF_8).contains("\"icebridge-rules\""))
        resolver.registerInputStream(file, ByteArrayInputStream(written.toByteArray()))

        rule.onNodeWithTag("rules.clear").performClick()
        rule.onNodeWithText("确定").performClick()
        shows("尚无规则")

        rule.onNodeWithTag("rules.import").performClick()
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, file)
        rule.waitUntil(5_000) { ShadowToast.getTextOfLatestToast() == "已导入 2 条手动规则" }
        shows("1 条规则 · 未安装")

        rule.onNodeWithTag("rule.target.com.app.x").performClick()
        rule.onNodeWithTag("rule.target.com.app.x").assertIsOff()
        assertEquals(setOf("com.app.x"), rule.activity.controller.disabledTargets())
        // 在线规则 refreshes only while online updates are allowed.
        rule.onNodeWithTag("online.refresh").assertIsNotEnabled()
        rule.onNodeWithTag("online.enabled").performClick()
        assertTrue(rule.activity.controller.onlineRulesState().enabled)
        rule.onNodeWithTag("online.refresh").assertIsEnabled()
        rule.onNodeWithTag("rules.restore").performClick()
        rule.onNodeWithText("确定").performClick()
        shows("尚无规则")
        assertTrue(rule.activity.controller.disabledTargets().isEmpty())
    }

    /** Plays the document picker: the launched request is answered with the document's Uri. */
    private fun answerPicker(action: String, file: Uri) {
        rule.waitForIdle()
        val activity = shadowOf(rule.activity)
        val started = activity.nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        rule.runOnUiThread { activity.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(file)) }
    }
}
