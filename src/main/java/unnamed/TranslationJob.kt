package unnamed

import android.os.CancellationSignal
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import java.io.IOException
import java.util.concurrent.Callable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Where a TranslationActivity job stands; DONE holds the translation, the errors a message. */
enum class TranslationState { READY, LOADING, DONE, ERROR, APP_ERROR }

/**
 * One translation that TranslationActivity shows: the text and the settings it was requested
 * under, its state and message, and the confirm prompt. start() runs OpenAiTranslator off the main
 * thread once stillCurrent says the settings are still those of the request.
 */
class TranslationJob(
    @JvmField val settings: TranslationConfig,
    @JvmField val text: String,
    private val stillCurrent: Callable<*>,
) {
    @JvmField val state: MutableState<TranslationState> = mutableStateOf(TranslationState.READY)
    @JvmField val message: MutableState<String> = mutableStateOf("")
    @JvmField val prompt: MutableState<Boolean> = mutableStateOf(false)
    var isConfirmed = false
        private set
    private val signal = CancellationSignal()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun showPrompt() {
        prompt.value = true
    }

    fun confirm() {
        isConfirmed = true
        prompt.value = false
    }

    fun start() {
        if (state.value != TranslationState.READY) return
        if (stillCurrent.call() != true) {
            fail(TranslationState.ERROR, EXPIRED)
            return
        }
        state.value = TranslationState.LOADING
        scope.launch {
            try {
                message.value = withContext(Dispatchers.IO) { OpenAiTranslator.translate(settings, text, signal) }
                state.value = TranslationState.DONE
            } catch (error: IOException) {
                // OpenAiTranslator's messages are its own error codes (translation_http_401, ...).
                fail(TranslationState.ERROR, error.message ?: "translation_network")
            }
        }
    }

    fun cancel() {
        signal.cancel()
        scope.cancel()
    }

    private fun fail(failed: TranslationState, reason: String) {
        message.value = reason
        state.value = failed
    }

    companion object {
        const val EXPIRED = "翻译请求已过期或不来自传送门，请重新选择文字翻译。"

        /** The job of a token that is unknown, used, expired or no longer matches the settings. */
        @JvmStatic
        fun failedJob() = TranslationJob(TranslationConfig.defaultConfig(), "", Callable { false })
            .apply { fail(TranslationState.ERROR, EXPIRED) }
    }
}
