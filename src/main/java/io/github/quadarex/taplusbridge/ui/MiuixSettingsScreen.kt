/*
 * Builds the Miuix-themed Compose settings UI for MainActivity and wires it to SettingsController.
 * install turns on edge-to-edge drawing and sets SettingsTheme around SettingsApplication as the
 * activity content. SettingsApplication keeps the page index plus local copies of controller,
 * ConfigStore and RuntimePublisher state. Each user action first calls one of those sources, then
 * usually the shared refresh lambda, which reads them all again so the UI shows what was stored
 * rather than what was tapped. Page 1 hands off to RuleSettingsScreen, the other pages share one
 * Scaffold and LazyColumn, and the unlock-mode and log dialogs are drawn on top from saveable
 * flags.
 */
package io.github.quadarex.taplusbridge.ui

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import io.github.quadarex.taplusbridge.config.ConfigStore
import io.github.quadarex.taplusbridge.runtime.RuntimePublisher
import io.github.quadarex.taplusbridge.thaw.ThawEngine
import kotlinx.coroutines.delay
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.NavigationBar
import top.yukonga.miuix.kmp.basic.NavigationBarItem
import top.yukonga.miuix.kmp.basic.Scaffold
import top.yukonga.miuix.kmp.basic.Switch
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TopAppBar
import top.yukonga.miuix.kmp.overlay.OverlayDialog
import top.yukonga.miuix.kmp.preference.ArrowPreference
import top.yukonga.miuix.kmp.preference.RadioButtonPreference
import top.yukonga.miuix.kmp.preference.SwitchPreference
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.theme.darkColorScheme
import top.yukonga.miuix.kmp.theme.lightColorScheme

object MiuixSettingsScreen {
    /**
     * Marked static so Java code can call install on the class without going through the object
     * instance.
     */
    @JvmStatic
    fun install(activity: MainActivity, controller: SettingsController) {
        // Edge-to-edge is enabled before setContent, so the content is drawn behind the status and
        // navigation bars from the first frame.
        activity.enableEdgeToEdge()
        activity.setContent {
            SettingsTheme {
                // Zero content insets mean this outer Scaffold adds no system-bar padding; spacing
                // is left to the Scaffolds and screens nested inside it.
                Scaffold(contentWindowInsets = WindowInsets(0, 0, 0, 0)) {
                    SettingsApplication(
                        activity = activity,
                        controller = controller,
                    )
                }
            }
        }
    }
}

@Composable
fun SettingsTheme(
    content: @Composable () -> Unit,
) {
    // The system dark setting drives both the Miuix color scheme and the system bar icon style
    // below.
    val dark = isSystemInDarkTheme()
    val context = LocalContext.current
    // The lambda is remembered per context and dark value, so a theme switch builds a new one that
    // captures the new flag.
    val syncSystemBars = remember(context, dark) {
        {
            // Only a MainActivity context gets its bars styled; any other context, such as a
            // ContextWrapper around the activity, fails the cast and leaves the bars as they are.
            val activity = context as? MainActivity
            if (activity != null) {
                val controller = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
                // A light bar appearance means dark icons, so in the light theme (dark false) the
                // icons turn dark to stay visible on the light background.
                controller.isAppearanceLightStatusBars = !dark
                controller.isAppearanceLightNavigationBars = !dark
            }
        }
    }
    // SideEffect runs after every successful composition, so the bar style is applied again on
    // each recomposition, including the one that follows a theme change.
    SideEffect { syncSystemBars() }
    MiuixTheme(
        colors = if (dark) darkColorScheme() else lightColorScheme(),
        content = content,
    )
}

@Composable
fun SettingsApplication(activity: MainActivity, controller: SettingsController) {
    // Page 0 is home, 1 is rules and 2 is more. It is saveable, so the chosen tab survives
    // configuration changes.
    var page by rememberSaveable { mutableIntStateOf(0) }
    // It is only passed on to RuleSettingsScreen. Each refresh raises it by one, giving that
    // screen a changing value after every refresh.
    var refreshTick by remember { mutableIntStateOf(0) }
    // It is read once at first composition; after that it changes only through refresh.
    var state by remember { mutableStateOf(controller.snapshot()) }
    // The list stays empty until a loadInstalledApps callback delivers the apps.
    var installedApps by remember { mutableStateOf<List<SettingsController.AppEntry>>(emptyList()) }
    // It holds the default text until a root probe reports back. Being saveable, the last probe
    // message survives recreation, while rootChecking does not.
    var rootStatus by rememberSaveable { mutableStateOf("尚未检查 Root 授权") }
    var rootChecking by remember { mutableStateOf(false) }
    // It holds a dialog key; only the value "logs" is acted on, and null means no dialog is shown.
    var dialog by rememberSaveable { mutableStateOf<String?>(null) }
    var showUnlockSheet by rememberSaveable { mutableStateOf(false) }
    var deliveryStatus by remember { mutableStateOf(RuntimePublisher.status()) }
    // A new ConfigStore is built for each read. This value is read again only in refresh and set
    // directly by the independent-unlock switch.
    var independentUnlock by remember { mutableStateOf(ConfigStore(activity).independentEnabled()) }

    // Polls the runtime delivery status once per second.
    LaunchedEffect(Unit) {
        // Keyed on Unit, the loop starts once and is cancelled when the composable leaves; the
        // delay is where cancellation takes effect.
        while (true) {
            deliveryStatus = RuntimePublisher.status()
            delay(1000)
        }
    }

    val windowInfo = LocalWindowInfo.current
    // The layout is compact when the width is under 360dp or the font scale is above 1.2. For
    // example, a 400dp window at font scale 1.3 is compact. Compact mode hides the icon box on the
    // home card.
    val compactDisplay = windowInfo.containerDpSize.width < 360.dp || LocalDensity.current.fontScale > 1.2f

    // It reads every source again but leaves the installed-app list alone; that list is reloaded
    // only by the activity refresh listener.
    val refresh = {
        state = controller.snapshot()
        independentUnlock = ConfigStore(activity).independentEnabled()
        deliveryStatus = RuntimePublisher.status()
        refreshTick += 1
    }
    // Keyed on activity and controller: if either changes, the old listeners are cleared in
    // onDispose before new ones are registered.
    DisposableEffect(activity, controller) {
        activity.setRefreshListener {
            refresh()
            controller.loadInstalledApps { apps -> installedApps = apps }
        }
        controller.setAuthorizationRefresh { refresh() }
        // The first app load starts here, so the rules page begins empty and fills in when the
        // callback arrives.
        controller.loadInstalledApps { apps -> installedApps = apps }
        // Clearing both callbacks stops the activity and controller from holding lambdas that
        // write into this composition's state after it is gone.
        onDispose {
            activity.setRefreshListener(null)
            controller.setAuthorizationRefresh(null)
        }
    }

    // A short toast helper; it is called only when a Shizuku permission request throws.
    val message: (String) -> Unit = { Toast.makeText(activity, it, Toast.LENGTH_SHORT).show() }

    // The bar is defined once and passed to both branches, so the rules screen shows the same
    // navigation as home and more.
    val bottomBar: @Composable () -> Unit = {
        NavigationBar(modifier = Modifier.testTag("settings.navigation")) {
            NavigationBarItem(
                selected = page == 0,
                onClick = { page = 0 },
                icon = SettingsIcons.home,
                label = "首页",
                modifier = Modifier.testTag("nav.home"),
            )
            NavigationBarItem(
                selected = page == 1,
                onClick = { page = 1 },
                icon = SettingsIcons.rules,
                label = "规则",
                modifier = Modifier.testTag("nav.rules"),
            )
            NavigationBarItem(
                selected = page == 2,
                onClick = { page = 2 },
                icon = SettingsIcons.more,
                label = "更多",
                modifier = Modifier.testTag("nav.more"),
            )
        }
    }

    // On pages 1 and 2, Back returns to home. On home the handler is disabled, so the system
    // handles Back.
    BackHandler(enabled = page != 0) { page = 0 }

    // Any page other than 1 goes to the else branch. A value other than 0 there shows the "more"
    // title and items, because those checks test only page == 0.
    if (page == 1) {
        RuleSettingsScreen(controller, installedApps, refreshTick, bottomBar, refresh)
    } else {
        Scaffold(
            modifier = Modifier.testTag("settings.root"),
            topBar = {
                TopAppBar(
                    title = if (page == 0) "taplusbridge" else "更多",
                    subtitle = if (page == 0) "识别之后，直达应用" else "授权、日志与版本",
                )
            },
            bottomBar = bottomBar,
        ) { padding ->
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .testTag(if (page == 0) "page.home" else "page.more"),
                contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                if (page == 0) {
                    item {
                        SettingsCard {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(20.dp),
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // The decorative icon box is left out on compact displays, leaving
                                // the width to the text column and switch.
                                if (!compactDisplay) {
                                    Box(
                                        modifier = Modifier
                                            .size(48.dp)
                                            .background(MiuixTheme.colorScheme.tertiaryContainer, RoundedCornerShape(15.dp)),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        Icon(
                                            SettingsIcons.link,
                                            contentDescription = null,
                                            modifier = Modifier.size(27.dp),
                                            tint = MiuixTheme.colorScheme.primary,
                                        )
                                    }
                                }
                                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    Text(
                                        if (state.enabled) "应用流转已开启" else "应用流转已关闭",
                                        fontSize = 19.sp,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                    QuietText(if (state.enabled) "将识别结果交给你选择的应用" else "开启后使用链接增强与解冻流转")
                                }
                                // The switch sends the new value to the controller, then refresh
                                // reads the snapshot again, so checked shows the stored value.
                                Switch(
                                    checked = state.enabled,
                                    onCheckedChange = {
                                        controller.setEnabled(it)
                                        refresh()
                                    },
                                    modifier = Modifier.testTag("toggle.enabled"),
                                )
                            }
                            Row(
                                modifier = Modifier
                                    .padding(start = 20.dp, end = 20.dp, bottom = 18.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // Tag text is picked in order: a supported host shows its version
                                // name; an installed but unsupported host shows the
                                // needs-adaptation label; otherwise it shows not detected. Only
                                // the supported case is marked active.
                                Tag(
                                    when {
                                        state.hostSupported -> "传送门 ${state.hostVersionName}"
                                        state.hostInstalled -> "版本待适配"
                                        else -> "未检测到传送门"
                                    },
                                    active = state.hostSupported,
                                )
                                Tag("API 102")
                            }
                        }
                    }
                    item { SettingsSection("识别") }
                    item {
                        SettingsCard {
                            // Both switches here follow the same order: write to the controller,
                            // then refresh the snapshot.
                            SwitchPreference(
                                title = "增强链接识别",
                                checked = state.recognitionEnabled,
                                onCheckedChange = {
                                    controller.setRecognitionEnabled(it)
                                    refresh()
                                },
                                modifier = Modifier.testTag("toggle.recognition"),
                                summary = "补充文字与卡片中已有的链接",
                            )
                            SwitchPreference(
                                title = "原生链接接管",
                                checked = state.nativeEnabled,
                                onCheckedChange = {
                                    controller.setNativeEnabled(it)
                                    refresh()
                                },
                                modifier = Modifier.testTag("toggle.native"),
                                summary = "保留原内容，交给目标应用打开",
                            )
                        }
                    }
                    item {
                        SettingsCard {
                            // This switch is enabled only when both the master switch and
                            // recognition are on. The summary checks only recognitionEnabled, so
                            // with the master switch off and recognition on, it shows the normal
                            // summary while disabled.
                            SwitchPreference(
                                title = "自动识别分享卡片",
                                checked = state.captureEnabled,
                                onCheckedChange = {
                                    controller.setCaptureEnabled(it)
                                    refresh()
                                },
                                modifier = Modifier.testTag("toggle.capture"),
                                enabled = state.enabled && state.recognitionEnabled,
                                summary = if (state.recognitionEnabled) {
                                    "长按后静默提取链接，直接显示目标应用"
                                } else {
                                    "需要先开启增强链接识别"
                                },
                            )
                            Row(
                                modifier = Modifier
                                    .padding(start = 16.dp, end = 16.dp, bottom = 15.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Tag(text = "实验功能", active = true)
                                QuietText(
                                    text = "仅对可安全定位的卡片进行探测",
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                    }
                    item { SettingsSection("权限") }
                    item {
                        SettingsCard {
                            // The summary and tag show the current thaw mode; clicking opens the
                            // unlock sheet instead of changing the mode directly.
                            ArrowPreference(
                                title = "解冻授权",
                                modifier = Modifier.testTag("action.mode"),
                                summary = modeSummary(state.mode),
                                endAction = { Tag(modeLabel(state.mode), active = true) },
                                onClick = { showUnlockSheet = true },
                            )
                            // Setting page to 1 switches to the rules screen, just as the bottom
                            // bar's rules item does.
                            ArrowPreference(
                                title = "流转规则",
                                modifier = Modifier.testTag("home.rules"),
                                summary = "选择应用、填写网站，匹配后原样打开链接",
                                onClick = { page = 1 },
                            )
                        }
                    }
                    item { SettingsSection("相关") }
                } else {
                    item { SettingsSection("解锁") }
                    item {
                        SettingsCard {
                            // The local flag is set first for immediate feedback, then saved and
                            // synced. refresh is not called, so the shown delivery status updates
                            // on the next one-second poll.
                            SwitchPreference(
                                title = "冻结本体后继续运行",
                                checked = independentUnlock,
                                onCheckedChange = {
                                    independentUnlock = it
                                    ConfigStore(activity).setIndependentEnabled(it)
                                    RuntimePublisher.synchronize(activity)
                                },
                                modifier = Modifier.testTag("toggle.independent"),
                                summary = "Android 13+ 主用户；冻结期间由系统框架处理",
                            )
                            // The summary is the polled delivery status. Clicking syncs again, and
                            // the result appears on a later poll tick.
                            ArrowPreference(
                                title = "系统配置同步",
                                modifier = Modifier.testTag("action.runtime_sync"),
                                summary = deliveryStatus,
                                onClick = { RuntimePublisher.synchronize(activity) },
                            )
                        }
                    }
                    item { SettingsSection("授权") }
                    item {
                        SettingsCard {
                            // Only the authorization entry for the current thaw mode is shown;
                            // changing the mode in the sheet swaps which entry appears.
                            if (state.mode == ThawEngine.Mode.ROOT) {
                                ArrowPreference(
                                    title = "Root 授权",
                                    modifier = Modifier.testTag("action.root"),
                                    summary = if (rootChecking) "正在检查…" else rootStatus,
                                    onClick = {
                                        if (!rootChecking) {
                                            // The rootChecking guard ignores taps while a probe is
                                            // pending. The callback clears it, stores the probe
                                            // message and refreshes.
                                            rootChecking = true
                                            controller.probeRoot { result ->
                                                rootChecking = false
                                                rootStatus = result.message
                                                refresh()
                                            }
                                        }
                                    },
                                )
                            } else {
                                ArrowPreference(
                                    title = "Shizuku 授权",
                                    modifier = Modifier.testTag("action.shizuku"),
                                    summary = state.shizukuStatus,
                                    endAction = {
                                        if (state.shizukuGranted) {
                                            Tag("已授权", active = true)
                                        }
                                    },
                                    onClick = {
                                        try {
                                            // refresh runs only if the request returns normally. A
                                            // RuntimeException is shown as a toast, with a
                                            // fallback text when the exception has no message.
                                            controller.requestShizukuPermission()
                                            refresh()
                                        } catch (exception: RuntimeException) {
                                            message(exception.message ?: "Shizuku 授权暂不可用")
                                        }
                                    },
                                )
                            }
                        }
                    }
                    item { SettingsSection("诊断") }
                    item {
                        SettingsCard {
                            ArrowPreference(
                                title = "日志",
                                modifier = Modifier.testTag("action.logs"),
                                summary = "在 LSPosed 中查看或导出模块日志",
                                onClick = { dialog = "logs" },
                            )
                            // These rows show the app's version, the host version from the
                            // snapshot and a fixed UI label.
                            StatusLine("taplusbridge", state.versionName)
                            StatusLine("传送门", state.hostVersion)
                            StatusLine("界面", "Miuix")
                        }
                    }
                    item { SettingsSection("相关") }
                }
            }
        }
    }

    if (showUnlockSheet) {
        // show is always true because the surrounding if already decides whether the dialog is
        // composed; dismissing clears the flag and removes it.
        OverlayDialog(
            show = true,
            title = "解冻授权",
            summary = "选择执行解冻操作的授权渠道",
            onDismissRequest = { showUnlockSheet = false },
        ) {
            // The list is capped at 60% of the window height and scrolls past that; for example,
            // an 800dp-tall window gives a 480dp limit.
            val dialogMaxHeight = LocalWindowInfo.current.containerDpSize.height * 0.6f
            Column(
                modifier = Modifier
                    .heightIn(max = dialogMaxHeight)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // One radio row per mode. Choosing one saves it, refreshes the snapshot so the
                // selection and authorization entry follow, and closes the sheet.
                ThawEngine.Mode.values().forEach { mode ->
                    RadioButtonPreference(
                        title = modeLabel(mode),
                        selected = state.mode == mode,
                        onClick = {
                            controller.setMode(mode)
                            refresh()
                            showUnlockSheet = false
                        },
                        modifier = Modifier.testTag("mode.${mode.name}"),
                        summary = modeSummary(mode),
                    )
                }
            }
        }
    }

    // The logs dialog shows fixed text only; dismissing it resets dialog to null.
    if (dialog == "logs") {
        MessageDialog(
            title = "日志",
            message = "模块日志由 LSPosed 统一管理，可在 LSPosed 中查看并导出。\n\n复现问题后导出日志，模块标签为 TaplusBridge。\n\n本模块记录处理阶段和失败原因，不记录聊天正文或完整链接。",
            dismiss = { dialog = null },
        )
    }
}

/**
 * One label/value row. The label takes the remaining width, and the value is capped at 205dp so
 * long version strings wrap instead of pushing the label aside.
 */
@Composable
private fun StatusLine(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 13.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(label, modifier = Modifier.weight(1f), fontSize = 15.sp)
        Text(
            value,
            modifier = Modifier.widthIn(max = 205.dp),
            color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
            fontSize = 13.sp,
        )
    }
}

/**
 * These when expressions cover every mode with no else branch, so a new enum value fails to
 * compile until a label and summary are added here.
 */
fun modeLabel(mode: ThawEngine.Mode): String = when (mode) {
    ThawEngine.Mode.ROOT -> "Root"
    ThawEngine.Mode.SHIZUKU -> "Shizuku"
}

fun modeSummary(mode: ThawEngine.Mode): String = when (mode) {
    ThawEngine.Mode.ROOT -> "通过超级用户授权解冻后打开"
    ThawEngine.Mode.SHIZUKU -> "通过 Shizuku 服务解冻后打开"
}
