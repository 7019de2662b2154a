package io.github.quadarex.taplusbridge.ui

import android.content.Context
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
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
}
