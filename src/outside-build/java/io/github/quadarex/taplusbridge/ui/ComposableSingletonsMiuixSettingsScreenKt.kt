/*
 * Holds fixed composable content for lazy list items: section headings drawn with SectionLabel and
 * explanatory notes drawn with QuietText. Each lambda is stored once in a val on this object, so
 * every reference returns the same instance.
 */
package io.github.quadarex.taplusbridge.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object `ComposableSingletons$MiuixSettingsScreenKt`{

/**
 * Both notes in this object use 10 dp horizontal and 6 dp vertical padding, so their text lines
 * up. The spacing is passed as a Modifier argument rather than by wrapping the text in a layout.
 */
internal val `lambda$1094537859`: @Composable LazyItemScope.() -> Unit = {
    QuietText("LSPosed 勾选「传送门」与「系统框架」，更新模块后重启。无需勾选微信。", Modifier.padding(horizontal = 10.dp, vertical = 6.dp))
}

internal val `lambda$237989512`: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("权限与服务")
}

internal val `lambda$273087884`: @Composable LazyItemScope.() -> Unit = {
    QuietText("识别能力取决于来源数据、规则匹配与目标应用支持。开发版本名不限制链接数量。", Modifier.padding(horizontal = 10.dp, vertical = 6.dp))
}

internal val `lambda$_737844351`: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("解冻与流转")
}

internal val `lambda$_1338934018`: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("识别与打开")
}

internal val `lambda$1264566608`: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("冻结后运行")
}

internal val `lambda$_1891944950`: @Composable LazyItemScope.() -> Unit = {
    SectionLabel("关于")
}
}
