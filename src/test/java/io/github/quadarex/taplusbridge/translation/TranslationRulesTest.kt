package io.github.quadarex.taplusbridge.translation

import android.os.CancellationSignal
import com.sun.net.httpserver.HttpExchange
import java.io.IOException
import javax.net.ssl.HttpsURLConnection
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.ConscryptMode
import standin.ChatCompletionsServer
import unnamed.OpenAiTranslator
import unnamed.TranslationConfig
import unnamed.TranslatorSource

@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner::class)
class TranslationRulesTest {
    private val stored = """{"schema":1,"mode":"AI","appComponent":"","appAction":"","endpoint":"https://api.example.com/v1/chat/completions","apiKey":"sk-test","model":"m1","targetLanguage":"English","systemPrompt":""}"""

    private fun refused(json: String?) = try {
        TranslationConfig.fromJson(json)
        "parsed"
    } catch (e: IllegalArgumentException) {
        e.message
    }

    private fun code(block: () -> Unit) = try {
        block()
        "no error"
    } catch (e: IOException) {
        e.message
    }

    private fun ai(endpoint: String, key: String = "sk-test", model: String = "m1") =
        TranslationConfig(TranslatorSource.AI, "", "", endpoint, key, model, "English", "")

    @Test
    fun fromJsonTakesExactlyTheNineKeysOnceWithSchemaOneAndStringValues() {
        val config = TranslationConfig.fromJson(stored)
        assertEquals(listOf(TranslatorSource.AI, "https://api.example.com/v1/chat/completions", "m1"), listOf(config.mode, config.endpoint, config.model))
        assertEquals(config.toJson(), TranslationConfig.fromJson(config.toJson()).toJson())
        val broken = listOf(
            stored.replace("\"schema\":1", "\"schema\":\"1\""),
            stored.replace("\"schema\":1", "\"schema\":2"),
            stored.replace(",\"systemPrompt\":\"\"", ""),
            stored.replace("}", ",\"model\":\"m2\"}"),
            stored.replace("}", ",\"temperature\":\"0\"}"),
            stored.replace("\"sk-test\"", "1"),
            stored.replace("\"AI\"", "\"CLOUD\""),
            stored.replace("m1", "m\\u00001"),
            stored.replace("\"systemPrompt\":\"\"", "\"systemPrompt\":\"" + "x".repeat(65536) + "\""),
            "$stored{}",
            "[]",
            null,
        )
        for (json in broken) assertEquals(json?.take(120), "翻译配置无效", refused(json))
    }

    @Test
    fun validateNamesTheFirstBadField() {
        fun message(config: TranslationConfig) = try {
            config.validate()
            "valid"
        } catch (e: IllegalArgumentException) {
            e.message
        }
        assertEquals("请填写完整的 HTTPS 翻译接口地址", message(ai("http://api.example.com/v1")))
        assertEquals("请填写有效的 API Key", message(ai("https://api.example.com/v1", key = " ")))
        assertEquals("请填写模型名称", message(ai("https://api.example.com/v1", model = "")))
        assertEquals("请选择可用的翻译应用",
            message(TranslationConfig(TranslatorSource.APP, "io.github.quadarex.taplusbridge/.X", "android.intent.action.SEND", "", "", "", "", "")))
    }

    @Test
    fun openAiTranslatorMapsEveryFailureToItsCode() {
        val default = HttpsURLConnection.getDefaultSSLSocketFactory()
        val chat = ChatCompletionsServer("sk-test", "m1")
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(chat.clientSocketFactory())
            fun reply(path: String, answer: (HttpExchange) -> ByteArray) = chat.server.createContext(path) { exchange ->
                exchange.requestBody.readAllBytes()
                exchange.sendResponseHeaders(200, 0)
                exchange.responseBody.use { it.write(answer(exchange)) }
            }
            reply("/big") { ByteArray(1024 * 1024 + 1) { 'x'.code.toByte() } }
            reply("/cut") { """{"choices":[{"message":{"content":"Hal"},"finish_reason":"length"}]}""".toByteArray() }
            reply("/latin1") { byteArrayOf(0xC3.toByte(), 0x28) }

            assertEquals("[English] HELLO", OpenAiTranslator.translate(ai(chat.endpoint()), "hello", null))
            assertEquals("translation_http_401", code { OpenAiTranslator.translate(ai(chat.endpoint(), key = "sk-other"), "hello", null) })
            assertEquals("translation_http_404", code { OpenAiTranslator.translate(ai(chat.endpoint(), model = "m2"), "hello", null) })
            assertEquals("translation_response_too_large", code { OpenAiTranslator.translate(ai(chat.url("/big")), "hello", null) })
            assertEquals("translation_response_invalid", code { OpenAiTranslator.translate(ai(chat.url("/cut")), "hello", null) })
            assertEquals("translation_network", code { OpenAiTranslator.translate(ai(chat.url("/latin1")), "hello", null) })
            val cancelled = CancellationSignal().apply { cancel() }
            assertEquals("translation_cancelled", code { OpenAiTranslator.translate(ai(chat.endpoint()), "hello", cancelled) })
        } finally {
            chat.close()
            HttpsURLConnection.setDefaultSSLSocketFactory(default)
        }
        assertEquals("translation_network", code { OpenAiTranslator.translate(ai(chat.endpoint()), "hello", null) })
        assertEquals("translation_configuration", code { OpenAiTranslator.translate(ai("http://127.0.0.1/v1"), "hello", null) })
        assertEquals("translation_input", code { OpenAiTranslator.translate(ai("https://127.0.0.1/v1"), " \n", null) })
        assertEquals("translation_timeout", code { OpenAiTranslator.checkCancelOrTimeout(null, System.nanoTime() - 1) })
        assertEquals("translation_response_invalid", code { OpenAiTranslator.parseResponse("""{"choices":[]}""") })
        assertEquals("translation_response_invalid", code { OpenAiTranslator.parseResponse("""{"choices":[{"message":{"content":" "}}]}""") })
        assertEquals("ab", OpenAiTranslator.parseResponse(
            """{"choices":[{"message":{"content":[{"type":"text","text":"a"},{"type":"image"},{"type":"text","text":"b"}]},"finish_reason":null}]}"""))
    }
}
