package io.github.quadarex.taplusbridge.ui

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.quadarex.taplusbridge.rules.LinkRuleEntry
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.launch
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton
import top.yukonga.miuix.kmp.basic.TextField
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.overlay.OverlayDialog
import top.yukonga.miuix.kmp.preference.ArrowPreference
import top.yukonga.miuix.kmp.preference.SwitchPreference

private const val RULE_FILE_LIMIT = 1024 * 1024

/**
 * The rules page (tab 1). It draws its own scaffold around the shared bottom bar. Rules, the
 * disabled set and the online state are re-read whenever refreshTick changes, so every change goes
 * through the controller and then onChanged.
 */
@Composable
fun RuleSettingsScreen(
    controller: SettingsController,
    installedApps: List<SettingsController.AppEntry>,
    refreshTick: Int,
    bottomBar: @Composable () -> Unit,
    onChanged: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val rules = remember(refreshTick) { controller.ruleEntries() }
    val manual = remember(refreshTick) { controller.manualRuleEntries() }
    val disabled = remember(refreshTick) { controller.disabledTargets() }
    val online = remember(refreshTick) { controller.onlineRulesState() }
    val appMap = remember(installedApps) { installedApps.associateBy { it.packageName } }
    val expanded = rememberSaveable { mutableStateOf<String?>(null) }
    val query = rememberSaveable { mutableStateOf("") }
    val picking = rememberSaveable { mutableStateOf(false) }
    val editor = remember { mutableStateOf(false) }
    val manualIndex = remember { mutableIntStateOf(-1) }
    val draftHost = remember { mutableStateOf("") }
    val draftTarget = remember { mutableStateOf("") }
    val draftSource = remember { mutableStateOf("") }
    val draftNote = remember { mutableStateOf("") }
    val advanced = remember { mutableStateOf(false) }
    val formError = remember { mutableStateOf("") }
    // dialog holds a key: "message", "clear", "restore", "preview", or "" for none.
    val dialog = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val pendingExport = remember { mutableStateOf("") }
    val syncing = remember { mutableStateOf(false) }
    val toast: (String) -> Unit = { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }

    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri != null) scope.launch { exportRules(toast, context, uri, pendingExport, message, dialog) }
    }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { runImport(toast, controller, context, uri, message, dialog, onChanged) }
    }

    // One group per target package in list order. A query keeps the packages whose name, label or
    // any host contains it.
    val search = query.value.trim()
    val groups = rules.groupBy { it.targetPackage }.toList().filter { (pkg, list) ->
        search.isEmpty() || pkg.contains(search, true) ||
            appMap[pkg]?.label?.contains(search, true) == true || list.any { it.host.contains(search, true) }
    }

    if (picking.value) {
        // Picking an app opens the editor for a new rule that targets it.
        BackHandler { picking.value = false }
        val pick = { pkg: String ->
            picking.value = false
            PackageEditorOpenAction(pkg, manual, manualIndex, draftHost, draftTarget, draftSource, draftNote, advanced, formError, editor)()
        }
        val itemContent = ApplicationPickerItemContent(installedApps, pick)
        Scaffold(
            modifier = Modifier.testTag("page.picker"),
            topBar = {
                TopAppBar(
                    title = "选择应用",
                    subtitle = "规则匹配后由此应用打开链接",
                    navigationIcon = { Icon(SettingsIcons.back, "返回", Modifier.clickable { picking.value = false }) },
                )
            },
            bottomBar = bottomBar,
        ) { padding ->
            LazyColumn(Modifier.fillMaxSize().padding(padding)) {
                if (installedApps.isEmpty()) {
                    item { QuietText("没有找到应用，请确认已安装在当前用户中。", Modifier.padding(16.dp)) }
                }
                items(
                    installedApps.size,
                    ItemKeyLookup({ (it as SettingsController.AppEntry).packageName }, installedApps),
                    ItemContentTypeLookup(NullItemKey, installedApps),
                ) { itemContent(this, it) }
            }
        }
    } else {
        Scaffold(
            modifier = Modifier.testTag("settings.root"),
            topBar = {
                TopAppBar(
                    title = "规则",
                    subtitle = "选择应用，填写网站",
                    actions = {
                        Icon(SettingsIcons.plus, "添加规则", Modifier.testTag("rules.add").clickable { picking.value = true })
                    },
                )
            },
            bottomBar = bottomBar,
        ) { padding ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .testTag("page.rules"),
                contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item { TextField(query.value, { query.value = it }, Modifier.testTag("rules.search"), label = "搜索应用或网站") }
                item { SectionLabel("应用与网站") }
                if (groups.isEmpty()) {
                    item { QuietText(if (rules.isEmpty()) "尚无规则。可以同步在线规则，或选择应用添加网站规则。" else "没有符合搜索的规则", Modifier.padding(8.dp)) }
                }
                ruleAppItems(groups, appMap, expanded, query, manualIndex, manual, draftTarget, draftSource, draftNote, advanced, editor, disabled, onChanged, dialog, controller, message, draftHost, formError)
                item { QuietText("同一域名有多个可用目标时不会猜测。停用不使用的应用，或添加更明确的手动规则。", Modifier.padding(8.dp)) }
                item { SectionLabel("规则工具") }
                item {
                    SettingsCard {
                        SwitchPreference(
                            title = "允许在线更新",
                            checked = online.enabled,
                            onCheckedChange = { changeRules(onChanged, message, dialog) { controller.setOnlineUpdatesEnabled(it) } },
                            modifier = Modifier.testTag("online.enabled"),
                            summary = "关闭后仍使用已校验的缓存",
                        )
                        // Enabled while online updates are on. The result arrives on the main
                        // thread; a newer request supersedes it.
                        ArrowPreference(
                            title = "在线规则",
                            modifier = Modifier.testTag("online.refresh"),
                            summary = if (syncing.value) "正在同步…" else online.status,
                            onClick = {
                                if (!syncing.value) {
                                    syncing.value = true
                                    controller.refreshOnlineRules { result ->
                                        syncing.value = false
                                        toast(result.message)
                                        onChanged()
                                    }
                                }
                            }.takeIf { online.enabled },
                        )
                        ArrowPreference(
                            title = "链接匹配测试",
                            modifier = Modifier.testTag("rules.preview"),
                            summary = "只预览，不会解冻或打开应用",
                            onClick = { dialog.value = "preview" },
                        )
                        ArrowPreference(
                            title = "导入手动规则",
                            modifier = Modifier.testTag("rules.import"),
                            summary = "兼容 IceBridge JSON 规则文件",
                            onClick = { importLauncher.launch(arrayOf("application/json", "text/plain")) },
                        )
                        // The text is taken now; the file is written once the picker returns.
                        ArrowPreference(
                            title = "导出手动规则",
                            modifier = Modifier.testTag("rules.export"),
                            summary = "保存来源、网站、目标与备注",
                            onClick = {
                                pendingExport.value = controller.exportRules()
                                exportLauncher.launch("taplusbridge-rules.json")
                            },
                        )
                        ArrowPreference(
                            title = "清空手动规则",
                            modifier = Modifier.testTag("rules.clear"),
                            summary = "保留已校验的在线规则",
                            onClick = { dialog.value = "clear" },
                        )
                        ArrowPreference(
                            title = "恢复默认",
                            modifier = Modifier.testTag("rules.restore"),
                            summary = "清空手动规则，重新启用所有应用",
                            onClick = { dialog.value = "restore" },
                        )
                    }
                }
                item { Spacer(Modifier.height(24.dp)) }
            }
        }
    }

    if (editor.value) {
        RuleEditorDialog(controller, manualIndex, draftHost, draftTarget, draftSource, draftNote, advanced, formError, editor, onChanged)
    }
    when (dialog.value) {
        "message" -> MessageDialog("规则", message.value) { dialog.value = "" }
        "clear" -> ConfirmDialog("清空手动规则", "在线规则不受影响。", { dialog.value = "" }) {
            dialog.value = ""
            changeRules(onChanged, message, dialog) { controller.clearManualRules() }
        }
        "restore" -> ConfirmDialog("恢复默认", "清空手动规则，并重新启用所有目标应用。", { dialog.value = "" }) {
            dialog.value = ""
            changeRules(onChanged, message, dialog) { controller.restoreDefaults() }
        }
        "preview" -> MatchPreviewDialog(controller) { dialog.value = "" }
    }
}

/**
 * Edits the drafts. The rule is saved through saveIceRule, which keeps the note and takes the host
 * from a full link. A refusal stays in the dialog as formError.
 */
@Composable
private fun RuleEditorDialog(
    controller: SettingsController,
    manualIndex: MutableIntState,
    draftHost: MutableState<String>,
    draftTarget: MutableState<String>,
    draftSource: MutableState<String>,
    draftNote: MutableState<String>,
    advanced: MutableState<Boolean>,
    formError: MutableState<String>,
    editor: MutableState<Boolean>,
    onChanged: () -> Unit,
) {
    val index = manualIndex.intValue
    val context = LocalContext.current
    val submit = { change: () -> Unit ->
        try {
            change()
            editor.value = false
            onChanged()
        } catch (exception: RuntimeException) {
            formError.value = exception.message ?: "规则格式有误"
        }
    }
    OverlayDialog(
        show = true,
        title = if (index < 0) "添加规则" else "编辑规则",
        summary = "目标应用：${controller.appLabel(draftTarget.value)}",
        onDismissRequest = { editor.value = false },
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            TextField(draftHost.value, { draftHost.value = it }, Modifier.testTag("editor.host"), label = "域名，如 example.com")
            TextField(draftSource.value, { draftSource.value = it }, Modifier.testTag("editor.source"), label = "来源应用包名，* 为所有来源")
            if (advanced.value) {
                TextField(draftTarget.value, { draftTarget.value = it }, Modifier.testTag("editor.target"), label = "目标应用包名")
                TextField(draftNote.value, { draftNote.value = it }, Modifier.testTag("editor.note"), label = "备注")
            } else {
                TextButton("更多选项", { advanced.value = true }, Modifier.fillMaxWidth().testTag("editor.advanced"))
            }
            if (formError.value.isNotEmpty()) {
                Text(formError.value, Modifier.testTag("editor.error"), color = Color(0xFFE5484D), fontSize = 13.sp)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                if (index >= 0) {
                    TextButton("删除", { submit { controller.deleteRule(index) } }, Modifier.weight(1f).testTag("editor.delete"))
                }
                TextButton("取消", { editor.value = false }, Modifier.weight(1f))
                TextButton(
                    "保存",
                    {
                        submit {
                            controller.saveIceRule(index, draftSource.value, draftHost.value, draftTarget.value, "", draftNote.value)
                            Toast.makeText(context, "规则已保存", Toast.LENGTH_SHORT).show()
                        }
                    },
                    Modifier.weight(1f).testTag("editor.save"),
                    colors = ButtonDefaults.textButtonColorsPrimary(),
                )
            }
        }
    }
}

/** Shows where a link would go with the current rules, without thawing or launching anything. */
@Composable
private fun MatchPreviewDialog(controller: SettingsController, dismiss: () -> Unit) {
    var url by remember { mutableStateOf("") }
    var source by remember { mutableStateOf("") }
    var preview by remember { mutableStateOf<SettingsController.Preview?>(null) }
    OverlayDialog(show = true, title = "链接匹配测试", summary = "来源可留空，表示任意应用", onDismissRequest = dismiss) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            TextField(url, { url = it }, Modifier.testTag("preview.url"), label = "https://")
            TextField(source, { source = it }, Modifier.testTag("preview.source"), label = "来源应用包名")
            preview?.let {
                Text(it.title, fontWeight = FontWeight.SemiBold)
                QuietText(it.detail)
            }
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                TextButton("关闭", dismiss, Modifier.weight(1f))
                TextButton(
                    "测试",
                    { preview = controller.matchPreview(url, source) },
                    Modifier.weight(1f).testTag("preview.run"),
                    colors = ButtonDefaults.textButtonColorsPrimary(),
                )
            }
        }
    }
}

/**
 * Fills the drafts and opens the editor. With a rule, its fields are copied; a rule that is not
 * manual has no manual index, so it is saved as a new manual rule with every field shown. With a
 * package, a new rule for that app is started.
 */
internal fun openEditor(
    manual: List<LinkRuleEntry>,
    manualIndex: MutableIntState,
    draftHost: MutableState<String>,
    draftTarget: MutableState<String>,
    draftSource: MutableState<String>,
    draftNote: MutableState<String>,
    advanced: MutableState<Boolean>,
    formError: MutableState<String>,
    editor: MutableState<Boolean>,
    rule: LinkRuleEntry? = null,
    pkg: String = "",
) {
    manualIndex.intValue = if (rule == null) -1 else manual.indexOfFirst { it == rule }
    draftHost.value = rule?.host ?: ""
    draftTarget.value = rule?.targetPackage ?: pkg
    draftSource.value = rule?.sourcePackage ?: "*"
    draftNote.value = rule?.displayNote ?: ""
    advanced.value = rule != null && manualIndex.intValue < 0
    formError.value = ""
    editor.value = true
}

/** Runs one controller change. Success refreshes the page; a refusal shows its message. */
internal fun changeRules(
    onChanged: () -> Unit,
    message: MutableState<String>,
    dialog: MutableState<String>,
    change: () -> Unit,
) {
    try {
        change()
        onChanged()
    } catch (exception: RuntimeException) {
        message.value = exception.message ?: "操作失败"
        dialog.value = "message"
    }
}

/** Reads a rule file of at most 1 MiB as strict UTF-8; a larger or undecodable file is refused. */
internal fun readRuleFile(context: Context, uri: Uri): String {
    val bytes = ByteArray(RULE_FILE_LIMIT + 1)
    var size = 0
    (context.contentResolver.openInputStream(uri) ?: throw IllegalArgumentException("无法读取规则文件")).use { stream ->
        while (size < bytes.size) {
            val read = stream.read(bytes, size, bytes.size - size)
            if (read < 0) break
            size += read
        }
    }
    if (size > RULE_FILE_LIMIT) throw IllegalArgumentException("规则文件超过 1MB")
    return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes, 0, size)).toString()
}
