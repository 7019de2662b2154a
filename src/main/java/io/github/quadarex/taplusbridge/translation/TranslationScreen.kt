package io.github.quadarex.taplusbridge.translation

import android.content.ComponentName
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import io.github.quadarex.taplusbridge.ui.ConfirmDialog
import io.github.quadarex.taplusbridge.ui.QuietText
import io.github.quadarex.taplusbridge.ui.SectionLabel
import io.github.quadarex.taplusbridge.ui.SettingsCard
import io.github.quadarex.taplusbridge.ui.SettingsTheme
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TopAppBar
import unnamed.TranslationState
import unnamed.TranslatorSource

object TranslationScreen {
    @JvmStatic
    fun install(activity: TranslationActivity) {
        activity.setContent {
            SettingsTheme {
                TranslationContent(activity)
            }
        }
    }
}

/** The text, then the loading line, the translation or the error; the confirm prompt over it. */
@Composable
fun TranslationContent(activity: TranslationActivity) {
    val job = activity.job
    val state = job.state.value
    BackHandler { activity.cancelJob() }
    Scaffold(topBar = { TopAppBar("翻译") }) {
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            if (job.text.isNotEmpty()) {
                SectionLabel("原文")
                SettingsCard { Text(job.text, Modifier.padding(16.dp).testTag("translation.source.text")) }
            }
            when (state) {
                TranslationState.READY -> {}
                TranslationState.LOADING -> QuietText("正在翻译…", Modifier.padding(12.dp).testTag("translation.loading"))
                TranslationState.DONE -> {
                    SectionLabel("译文")
                    SettingsCard { Text(job.message.value, Modifier.padding(16.dp).testTag("translation.result.text")) }
                }
                TranslationState.ERROR, TranslationState.APP_ERROR -> {
                    SectionLabel(if (state == TranslationState.APP_ERROR) "翻译应用不可用" else "翻译失败")
                    SettingsCard { Text(job.message.value, Modifier.padding(16.dp).testTag("translation.error")) }
                }
            }
            val busy = state == TranslationState.READY || state == TranslationState.LOADING
            TextButton(if (busy) "取消" else "关闭", { activity.cancelJob() }, Modifier.fillMaxWidth().testTag("translation.cancel"))
        }
        if (job.prompt.value) {
            // Nothing leaves the phone before the user agrees; dismissing the prompt cancels.
            val settings = job.settings
            val destination = if (settings.mode == TranslatorSource.APP) {
                "文字将交给 ${ComponentName.unflattenFromString(settings.appComponent)?.packageName} 翻译"
            } else {
                "文字将发送到 ${Uri.parse(settings.endpoint).host}，由 ${settings.model} 译为${settings.targetLanguage}"
            }
            ConfirmDialog("翻译这段文字？", destination, { activity.cancelJob() }) {
                job.confirm()
                activity.translate()
            }
        }
    }
}
