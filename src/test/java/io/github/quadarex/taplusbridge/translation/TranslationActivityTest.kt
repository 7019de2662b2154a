package io.github.quadarex.taplusbridge.translation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import io.github.quadarex.taplusbridge.TestDevice
import io.github.quadarex.taplusbridge.bridge.BridgeContract
import io.github.quadarex.taplusbridge.bridge.BridgeProvider
import java.time.Duration
import javax.net.ssl.HttpsURLConnection
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowBinder
import standin.ChatCompletionsServer
import unnamed.TranslationConfig
import unnamed.TranslationJob
import unnamed.TranslatorSource

// The JDK's HTTPS client talks to the chat stand-in; Robolectric's Conscrypt provider breaks its TLS set-up.
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class TranslationActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val provider by lazy { Robolectric.setupContentProvider(BridgeProvider::class.java, BridgeContract.AUTHORITY) }
    private val defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    private val prompt = TranslationConfig.defaultConfig().systemPrompt

    @Before
    fun host() {
        TestDevice.installHost(10050)
        ShadowBinder.setCallingUid(10050)
    }

    @After
    fun trustDefaults() = HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory)

    private fun settings(config: TranslationConfig) =
        context.getSharedPreferences("translation_private", 0).edit().putString("settings", config.toJson()).commit()

    private fun ai(endpoint: String, key: String = "sk-test", model: String = "standin-model") =
        TranslationConfig(TranslatorSource.AI, "", "", endpoint, key, model, "English", prompt)

    /** The host's translation_prepare: the token of the TranslationActivity intent, or null for Bundle.EMPTY. */
    private fun prepare(text: String): String? {
        val answer = provider.call("translation_prepare", null, Bundle().apply { putString("text", text) })!!
        return answer.getParcelable("direct", Intent::class.java)?.getStringExtra("token")
    }

    private fun open(token: String?, check: (ActivityScenario<TranslationActivity>) -> Unit) =
        ActivityScenario.launch<TranslationActivity>(Intent(context, TranslationActivity::class.java).putExtra("token", token)).use(check)

    private fun failed(token: String?) = open(token) { rule.onNodeWithTag("translation.error").assertTextEquals(TranslationJob.EXPIRED) }

    private fun confirm() = rule.onNodeWithText("确定").performClick()

    @Test
    fun showsTheTextOfAFreshTokenAndFailsOnAUsedExpiredOrOutdatedOne() {
        settings(ai("https://api.example.com/v1/chat/completions"))
        val token = prepare("Hello")!!
        open(token) {
            rule.onNodeWithTag("translation.source.text").assertTextEquals("Hello")
            rule.onNodeWithText("翻译这段文字？").assertExists()
        }
        failed(token)

        val late = prepare("Hello")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        failed(late)

        val outdated = prepare("Hello")
        settings(ai("https://api.example.com/v1/chat/completions", model = "other-model"))
        failed(outdated)
    }

    @Test
    fun nativeModeLeavesTheTranslationToTheHost() {
        // the default settings: no token, the host keeps its own translation
        assertSame(null, prepare("Hello"))
        settings(ai("https://api.example.com/v1/chat/completions"))
        val token = prepare("Hello")
        settings(TranslationConfig.defaultConfig())
        failed(token)
    }

    @Test
    fun appModeHandsTheTextToTheTranslatorOrSaysItIsUnavailable() {
        val translator = TestDevice.installTranslator("com.example.translator", 10200)
        settings(TranslationConfig(TranslatorSource.APP, translator.flattenToString(), Intent.ACTION_PROCESS_TEXT, "", "", "", "", ""))
        open(prepare("Hello")) { scenario ->
            confirm()
            val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
            assertEquals(translator, started.component)
            assertEquals("Hello", started.getStringExtra(Intent.EXTRA_PROCESS_TEXT))
            scenario.onActivity { assertTrue(it.isFinishing) }
        }

        val token = prepare("Hello")
        TestDevice.setEnabled("com.example.translator", false)
        open(token) {
            confirm()
            rule.onNodeWithTag("translation.error").assertTextEquals("本机翻译应用当前不可用，请检查应用或重新选择")
        }
    }

    @Test
    fun aiModeShowsTheEndpointsAnswerOrItsError() {
        ChatCompletionsServer("sk-test", "standin-model").use { chat ->
            HttpsURLConnection.setDefaultSSLSocketFactory(chat.clientSocketFactory())
            settings(ai(chat.endpoint()))
            open(prepare("Hello, 世界")) {
                confirm()
                rule.waitUntil(10_000) { rule.onAllNodesWithText("[English] HELLO, 世界").fetchSemanticsNodes().isNotEmpty() }
                rule.onNodeWithText("关闭").assertExists()
            }

            settings(ai(chat.endpoint(), key = "sk-wrong"))
            open(prepare("Hello")) {
                confirm()
                rule.waitUntil(10_000) { rule.onAllNodesWithText("translation_http_401").fetchSemanticsNodes().isNotEmpty() }
                rule.onNodeWithText("翻译失败").assertExists()
            }
        }
    }

    @Test
    fun readsTheStoredSettingsAndFallsBackToTheDefaultsOnBadOnes() {
        val stored = """{"schema":1,"mode":"AI","appComponent":"","appAction":"","endpoint":"https://api.example.com/v1/chat/completions","apiKey":"sk-test","model":"m1","targetLanguage":"日本語","systemPrompt":""}"""
        val prefs = context.getSharedPreferences("translation_private", 0)
        prefs.edit().putString("settings", stored).commit()
        open(prepare("Hello")) { rule.onNodeWithText("文字将发送到 api.example.com，由 m1 译为日本語").assertExists() }
        val token = prepare("Hello")
        prefs.edit().putString("settings", stored.replace("\"schema\":1", "\"schema\":2")).commit()
        assertSame(null, prepare("Hello")) // unparseable: the defaults, NATIVE
        failed(token)
        prefs.edit().putString("settings", stored.replace("https:", "http:")).commit()
        assertSame(null, prepare("Hello")) // parses, but fails validate()
    }
}
