package io.github.quadarex.taplusbridge.links

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.github.quadarex.taplusbridge.TestDevice
import io.github.quadarex.taplusbridge.bridge.BridgeContract
import io.github.quadarex.taplusbridge.bridge.BridgeProvider
import io.github.quadarex.taplusbridge.config.ConfigStore
import io.github.quadarex.taplusbridge.rules.RuleRepository
import io.github.quadarex.taplusbridge.ui.TransitActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBinder
import unnamed.LinkChooser

const val MAGNET = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567"

/** The host asks the bridge for a link choice (link_choice_prepare); the answer holds the intent to start. */
fun linkChoicePrepare(vararg links: String): Bundle {
    TestDevice.installHost(10050)
    ShadowBinder.setCallingUid(10050)
    val request = Bundle().apply {
        putStringArrayList("links", arrayListOf(*links))
        putBoolean("clipboard", false)
        putString("source", "com.tencent.mm")
    }
    return Robolectric.setupContentProvider(BridgeProvider::class.java, BridgeContract.AUTHORITY)
        .call("link_choice_prepare", null, request)!!
}

fun prepareLinkChoice(context: Context, vararg links: String): Intent = linkChoicePrepare(*links).getParcelable("direct")!!

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class LinkChoiceActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Before
    fun ruleForExampleCom() {
        // Pending choices are process-wide (at most 16); earlier tests' ones would count.
        LinkChooser.pendingRequests.clear()
        RuleRepository(context).saveManualRule(-1, "*", "example.com", "com.app.x", "none", "")
    }

    private fun start(intent: Intent) = Robolectric.buildActivity(LinkChoiceActivity::class.java, intent).setup().get()

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    @Test
    fun webLinkOpensInItsRuleTargetDirectlyOrThroughTransitWhenFrozen() {
        for (enabled in listOf(true, false)) {
            TestDevice.installViewer("com.app.x", 10100, enabled)
            val controller = Robolectric.buildActivity(LinkChoiceActivity::class.java,
                prepareLinkChoice(context, "https://a.example.com/1", MAGNET)).setup()
            val activity = controller.get()
            rule.onNodeWithText("选择链接类型").assertExists()
            click("网页链接（1 条）")
            click("https://a.example.com/1")
            val opened = shadowOf(activity).nextStartedActivity
            if (enabled) {
                assertEquals("https://a.example.com/1", opened.dataString)
                assertEquals("com.app.x", opened.`package`)
            } else {
                assertEquals(TransitActivity::class.java.name, opened.component!!.className)
                assertTrue(opened.getStringExtra("token")!!.startsWith("p_"))
            }
            assertTrue(activity.isFinishing)
            controller.destroy()
        }
    }

    @Test
    fun magnetLinksWithoutABatchTargetAreCopied() {
        val activity = start(prepareLinkChoice(context, "https://a.example.com/1", MAGNET))
        click("磁力与 ed2k（1 条）")
        rule.onNodeWithText("默认全选，可取消不需要的项目。目标：未匹配到唯一规则").assertExists()
        rule.onNodeWithTag("choice.confirm").performClick()
        rule.onNodeWithText("当前目标没有已验证的批量入口").assertExists()
        click("复制已选链接")
        val clip = context.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals(MAGNET, clip.getItemAt(0).text.toString())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTokenWorksOnceAndAChangedConfigOrATimeoutEndsTheChoice() {
        val intent = prepareLinkChoice(context, "https://a.example.com/1", MAGNET)
        val first = Robolectric.buildActivity(LinkChoiceActivity::class.java, intent).setup()
        click("网页链接（1 条）")
        ConfigStore(context).setNativeEnabled(false)
        click("https://a.example.com/1")
        rule.onNodeWithText("配置已更改或等待超时，请重新识别。").assertExists()
        first.destroy()

        val again = Robolectric.buildActivity(LinkChoiceActivity::class.java, intent).setup()
        rule.onNodeWithText("链接选择已失效，请回到传送门重新识别。").assertExists()
        again.destroy()

        val late = prepareLinkChoice(context, "https://a.example.com/1", MAGNET)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        start(late)
        rule.onNodeWithText("链接选择已失效，请回到传送门重新识别。").assertExists()
    }

    @Test
    fun linksAreGroupedByTheirRuleTarget() {
        RuleRepository(context).saveManualRule(-1, "*", "other.org", "com.app.y", "none", "")
        TestDevice.installViewer("com.app.x", 10100, true)
        TestDevice.installViewer("com.app.y", 10101, true)
        val activity = start(prepareLinkChoice(context, "https://a.example.com/1"))
        activity.groupLinksByTarget(arrayListOf("https://a.example.com/1", "https://b.other.org/2", "https://c.example.com/3"))
        rule.onNodeWithText("按规则目标分组").assertExists()
        click("com.app.x（2 条）")
        rule.onNodeWithText("默认全选，可取消不需要的项目。目标：com.app.x").assertExists()
        rule.onNodeWithText("https://c.example.com/3").assertExists()
    }

    @Test
    fun onlyWellFormedMagnetAndEd2kLinksReachTheChoice() {
        val hash = "0123456789abcdef0123456789abcdef"
        for (bad in listOf("magnet:?xt=urn:btih:${hash}0123456", "magnet:?dn=name", "$MAGNET#part",
                "magnet:?xt=urn:btih:$hash&xt=urn:sha1:x", "ed2k://|file|a.iso|12|$hash|")) {
            assertTrue(bad, linkChoicePrepare(bad).isEmpty)
        }
        for (good in listOf(MAGNET, "magnet:?xt=urn:btih:${"a2".repeat(16)}&dn=x", "ed2k://|file|a.iso|12|$hash|/")) {
            assertTrue(good, linkChoicePrepare(good).containsKey("direct"))
        }
    }
}
