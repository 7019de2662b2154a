package io.github.quadarex.taplusbridge.ui

import android.content.Context
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.github.quadarex.taplusbridge.thaw.ThawEngine
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class HomePageTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun prefs() = rule.activity.getSharedPreferences("config", Context.MODE_PRIVATE)

    @Test
    fun switchesStoreTheirPrefsAndShowAfterRefresh() {
        rule.onNodeWithText("应用流转已开启").assertExists()
        for ((tag, key) in listOf("toggle.capture" to "capture", "toggle.recognition" to "recognition", "toggle.native" to "native")) {
            rule.onNodeWithTag(tag).assertIsOn().performClick()
            rule.onNodeWithTag(tag).assertIsOff()
            assertFalse(key, prefs().getBoolean(key, true))
        }
        rule.onNodeWithTag("toggle.enabled").performClick()
        rule.onNodeWithText("应用流转已关闭").assertExists()
        assertFalse(prefs().getBoolean("enabled", true))
        // A new activity reads the stored values back.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("应用流转已关闭").assertExists()
        listOf("toggle.enabled", "toggle.capture", "toggle.recognition", "toggle.native").forEach { rule.onNodeWithTag(it).assertIsOff() }
    }

    @Test
    fun morePageChecksRootShowsLogsAndShizukuAfterTheChannelChanges() {
        rule.onNodeWithTag("nav.more").performClick()
        // "Root 不可用或尚未授权" where su is missing or refuses; a host that runs tests as root grants it.
        val expected = Executors.newSingleThreadExecutor().submit<String> { ThawEngine.probeRoot().message }.get()
        rule.onNodeWithTag("action.root").performClick()
        rule.waitUntil(15_000) { rule.onAllNodesWithText(expected).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithTag("action.logs").performClick()
        rule.onNodeWithTag("message.body").assertTextContains("TaplusBridge", substring = true)
        rule.onNodeWithText("知道了").performClick()
        rule.onNodeWithTag("message.body").assertDoesNotExist()

        rule.onNodeWithTag("nav.home").performClick()
        rule.onNodeWithTag("action.mode").performClick()
        rule.onNodeWithTag("mode.SHIZUKU").performClick()
        assertEquals("SHIZUKU", prefs().getString("engine", null))
        rule.onNodeWithTag("mode.SHIZUKU").assertDoesNotExist()
        rule.onNodeWithTag("nav.more").performClick()
        rule.onNodeWithTag("action.shizuku").assertTextContains("Shizuku 未运行或未连接")
    }

    @Test
    fun tabsOpenRulesAndMoreAndBackReturnsHome() {
        rule.onNodeWithTag("nav.rules").performClick()
        rule.onNodeWithTag("page.rules").assertExists()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithTag("page.home").assertExists()
        rule.onNodeWithTag("home.rules").performClick()
        rule.onNodeWithTag("page.rules").assertExists()
        rule.onNodeWithTag("nav.more").performClick()
        rule.onNodeWithTag("page.more").assertExists()
        rule.onNodeWithTag("nav.home").performClick()
        rule.onNodeWithTag("page.home").assertExists()
    }
}
