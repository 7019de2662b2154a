/*
 * Holds fixed composable content for rule settings: two icon lambdas for back and add actions, and
 * lazy-item lambdas for section headings, an empty-state note, a spacer and a hint. Each lambda is
 * kept in a single object-level val.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import top.yukonga.miuix.kmp.basic.Icon

object `ComposableSingletons$RuleSettingsScreenKt`{

/**
 * This lambda has no LazyItemScope receiver, unlike the list-item values, so it fits a plain
 * composable slot. The second argument is the icon's content description.
 */
internal val `lambda$306053950`: @Composable () -> Unit = {
    Icon(SettingsIcons.back, "返回")
}

internal val `lambda$_798824181`: @Composable () -> Unit = {
    Icon(SettingsIcons.plus, "添加规则")
}

internal val `lambda$1378076428`: @Composable LazyItemScope.() -> Unit = {
    QuietText("没有找到应用，请确认已安装在当前用户中。", Modifier.padding(16.dp))
}

/**
 * Adds 24 dp of blank vertical space as a list item of its own.
 */
internal val `lambda$_1452940414`: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(24.dp))
}

internal val `lambda$1752342602`: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("规则工具")
}

internal val `lambda$_1885651255`: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("应用与网站")
}

internal val `lambda$1968382924`: @Composable LazyItemScope.() -> Unit = {
    QuietText("同一域名有多个可用目标时不会猜测。停用不使用的应用，或添加更明确的手动规则。", Modifier.padding(8.dp))
}
}
