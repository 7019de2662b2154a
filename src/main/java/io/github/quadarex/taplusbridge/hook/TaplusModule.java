package io.github.quadarex.taplusbridge.hook;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.ActionMode;
import android.widget.Toast;

import androidx.annotation.NonNull;

import io.github.libxposed.api.XposedInterface.ExceptionMode;
import io.github.libxposed.api.XposedModule;
import io.github.libxposed.api.XposedModuleInterface.ModuleLoadedParam;
import io.github.libxposed.api.XposedModuleInterface.PackageReadyParam;
import io.github.libxposed.api.XposedModuleInterface.SystemServerStartingParam;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import unnamed.TransferResult;
import unnamed.HookDispatcher;
import unnamed.TaplusHooker;
import unnamed.BridgeUtils;
import unnamed.TaplusProbeBridge;
import unnamed.TaplusHooker2;
import unnamed.DragContractException;
import unnamed.DragStateHook;
import unnamed.HookDispatcher5;
import unnamed.DispatchHook;
import unnamed.ContractReporter;
import unnamed.TranslationHook;
import unnamed.PackageNames;
import unnamed.ClickableViewState;
import unnamed.ResultWindowHooks;
import unnamed.UiHelpers;
import unnamed.ResultCardReceiver;
import unnamed.DispatchTask2;
import unnamed.ConfigSupplier;
import unnamed.CommandChannel;
import unnamed.LinkChoice;
import unnamed.CaptureSession;
import unnamed.PickController;
import unnamed.LensHookManager;
import unnamed.BridgeContext;
import unnamed.SourceScopeHooks;
import unnamed.ScopeCaptureHook;
import unnamed.ReflectionUtil;
import unnamed.AppInstanceResolver;

public final class TaplusModule extends XposedModule {
    public static final int SENTINEL = 0;
    public final AtomicBoolean scopeHooksInstalled = new AtomicBoolean();

    public volatile boolean sourceTrackingInstalled;
    public final ThreadLocal<Integer> sessionDepth = ThreadLocal.withInitial(() -> 0);
    public final SessionSource sourceHolder = new SessionSource();

    public Field clipboardVisibleField;

    public volatile boolean apiSupported;
    public final AtomicBoolean versionLogged = new AtomicBoolean();
    public volatile Boolean hostSupported;
    public volatile PickController recognitionHooks;

    public final AtomicBoolean probeStarted = new AtomicBoolean();

    static {
        Uri.parse("content://io.github.quadarex.taplusbridge.bridge");
    }

    /**
     * Accepts only a non-static method with exactly this return type. A mismatch is reported and
     * returns null instead of throwing. Only an absent method throws NoSuchMethodException.
     */
    public static Method getInstanceMethod(Class<?> owner, String name, Class<?> returnType, Class<?>... params) throws NoSuchMethodException {
        Method method = owner.getDeclaredMethod(name, params);
        if (Modifier.isStatic(method.getModifiers()) || method.getReturnType() != returnType) {
            ContractReporter.report("Unexpected host instance method contract");
            return null;
        }
        method.setAccessible(true);
        return method;
    }

    /**
     * Depth 0 removes the entry instead of storing 0. Reads still return 0 through withInitial,
     * and the thread's map holds nothing.
     */
    public final void setSessionDepth(int depth) { if (depth == 0) sessionDepth.remove(); else sessionDepth.set(depth); }

    /**
     * Asks the bridge to "prepare" a launch and turns its answer into the Intent the host should
     * start. The result is one of: null when the launch is consumed or refused, a direct Intent, a
     * TransitActivity Intent carrying a token, or the original Intent when no browser fallback is
     * allowed.
     */
    public static Intent launchSourceIntent(Context context, Intent original, Intent candidate, String sourceUrl, String sourcePackage, boolean allowBrowser, boolean clipboardSource) {
        Bundle args = new Bundle();
        // Both keys mirror allowBrowser. A request that allows the browser path is the same
        // request that is treated as local recognition.
        args.putBoolean("ephemeral", allowBrowser);
        args.putBoolean("local_recognition", allowBrowser);
        args.putBoolean("clipboard", clipboardSource);
        // Copies are stored, so later changes to the caller's Intents do not alter what the bridge
        // receives.
        args.putParcelable("original", original == null ? null : new Intent(original));
        args.putParcelable("candidate", candidate == null ? null : new Intent(candidate));
        args.putString("url", sourceUrl);
        args.putString("source", sourcePackage);
        ClickableViewState cardSession = null;
        boolean cardRequested = false;
        // A card receiver is attached only when all of these hold: the request does not come from
        // the clipboard, a result window session exists for this exact context, that session has
        // no pending intent yet, and the context belongs to the foreground user.
        if (!clipboardSource
                && (cardSession = (ClickableViewState) ResultWindowHooks.SESSION_HOLDER.get()) != null
                && cardSession.context == context
                && cardSession.pendingIntent == null
                && ResultWindowHooks.isForegroundUser(context)) {
            cardRequested = true;
            ResultReceiver receiver = new ResultCardReceiver(new Handler(Looper.getMainLooper()), cardSession, 1);
            // Writing the receiver to a parcel and reading it back gives a plain ResultReceiver
            // that wraps only its binder. The bridge process can then unmarshal it without the
            // ResultCardReceiver subclass, and results still reach the subclass here on the main
            // looper.
            Parcel parcel = Parcel.obtain();
            try {
                receiver.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                args.putParcelable("recognition_card_receiver", ResultReceiver.CREATOR.createFromParcel(parcel));
            } finally { parcel.recycle(); }
        }

        Bundle result = BridgeTransport.call(context, "prepare", args);
        // The session is read again after the bridge call, because it may have been replaced or
        // cleared while the call ran. It is only acted on if it still belongs to the same context.
        if (cardRequested && (cardSession = (ClickableViewState) ResultWindowHooks.SESSION_HOLDER.get()) != null && cardSession.context == context && result != null) {
            if (result.getBoolean("card_thaw_pending")) {
                Object target = result.get("card_target");
                if (target instanceof Intent) {
                    cardSession.pendingAction = new TransferResult((Intent) target);
                    ResultWindowHooks.currentSession = cardSession;
                    // The thaw target is parked on the session and null is returned, so nothing
                    // launches now. The delayed task gets the same session and context and runs on
                    // the main thread after 23,000 ms, which is 23 s.
                    new Handler(Looper.getMainLooper()).postDelayed(new DispatchTask2(6, cardSession, context), 23_000L);
                    return null;
                }
            }
            if ("card_thaw_unavailable".equals(result.getString("reason"))) {
                cardSession.handled = true;
                Toast.makeText(context, "未能确认原目标已解冻，请重新点击识别卡片。", Toast.LENGTH_SHORT).show();
                return null;
            }
        }
        // This is checked whether or not a card receiver was sent. A matching session is marked
        // handled so it is not processed again.
        if (result != null && "browser_unavailable".equals(result.getString("reason"))) {
            if ((cardSession = (ClickableViewState) ResultWindowHooks.SESSION_HOLDER.get()) != null && cardSession.context == context)
                cardSession.handled = true;
            Toast.makeText(context, "所选浏览器当前不可用，请在模块内重新选择", Toast.LENGTH_LONG).show();
            return null;
        }
        // A direct Intent from the bridge takes priority over the token path.
        if (result != null) { Intent direct = result.getParcelable("direct"); if (direct != null) return direct; }
        // Once a card receiver has been sent, any outcome except an explicit "no_match" ends here.
        // This includes a null result. The session is marked handled and the host launches
        // nothing. Only "no_match" falls through to the token and fallback steps.
        if (cardRequested && (result == null || !"no_match".equals(result.getString("reason")))) {
            if ((cardSession = (ClickableViewState) ResultWindowHooks.SESSION_HOLDER.get()) != null && cardSession.context == context) {
                cardSession.handled = true;
                Toast.makeText(context, "未能确认原目标已解冻，请重新点击识别卡片。", Toast.LENGTH_SHORT).show();
            }
            return null;
        }
        String token = result == null ? null : result.getString("token");
        // A token is used only if it is 1 to 256 characters long. Anything else falls through to
        // the fallback. NEW_TASK is set because the context is not guaranteed to be an Activity.
        if (token != null && !token.isEmpty() && token.length() <= 256) return new Intent()
                    .setComponent(new ComponentName("io.github.quadarex.taplusbridge", "io.github.quadarex.taplusbridge.ui.TransitActivity"))
                    .putExtra("token", token)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (allowBrowser) Toast.makeText(context, "目标应用暂不可用，请重新识别；原网页不会打开", Toast.LENGTH_LONG).show();
        // When the browser path is allowed, the original web page is never returned. Otherwise the
        // caller's original, which may be null, is passed back unchanged.
        return allowBrowser ? null : original;
    }

    /**
     * Returns null if tracking was not installed, if the clipboard view is showing, or if the
     * field cannot be read. The field is static, so it is read with a null receiver.
     */
    public final String getSourceOrigin() {
        if (!sourceTrackingInstalled) return null;
        try {
            SessionSource holder = sourceHolder;
            if (clipboardVisibleField.getBoolean(null)) {
                return null;
            }
            return holder.forRecommendation(false);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * This is the static counterpart of getInstanceMethod. A non-static method or a different
     * return type is reported and returns null.
     */
    public static Method getStaticMethod(Class<?> owner, String name, Class<?> returnType, Class<?>... params) throws NoSuchMethodException {
        Method method = owner.getDeclaredMethod(name, params);
        if (!Modifier.isStatic(method.getModifiers()) || method.getReturnType() != returnType) {
            ContractReporter.report("Unexpected host method contract");
            return null;
        }
        method.setAccessible(true);
        return method;
    }

    /**
     * Cards that already have a recorded LinkChoice are resolved first. A card that was issued but
     * has no choice recorded yields null, so the host opens nothing for it.
     */
    public final Intent resolveIntent(Context context, Object card, Intent fallback, CommandChannel contract) throws ReflectiveOperationException { LinkChoice choice = (LinkChoice) CaptureSession.cardsByView.get(card);
        if (choice == null && CaptureSession.issuedCards.contains(card)) return null;
        if (choice != null) {
            // More than one link goes to the bridge's chooser. If the chooser cannot be prepared,
            // the user is told and null is returned.
            if (choice.links.size() > 1) {
                Bundle args = new Bundle();
                args.putStringArrayList("links", new ArrayList<>(choice.links));
                if (choice.source != null) args.putString("source", choice.source);
                args.putBoolean("clipboard", choice.clipboard);
                Bundle choiceResult = BridgeTransport.call(context, "link_choice_prepare", args);
                Intent selected = choiceResult == null ? null : choiceResult.getParcelable("direct");
                if (selected == null) Toast.makeText(context, "链接选择界面不可用，请确认模块已启用且未被冻结", Toast.LENGTH_LONG).show();
                return selected;
            }
            // The single-link path passes allowBrowser as true. It never falls back to an original
            // page, because none is supplied.
            return launchSourceIntent(context, null, null, (String) choice.links.get(0), choice.source, true, choice.clipboard);
        }
        if (HostCaptureAction.isAction(card)) return null;
        // Locally recognized cards never fall back to the original web page.
        boolean ephemeralReadyLink = recognitionHooks != null && recognitionHooks.hostBridge.isLinked(card);
        Intent effectiveFallback = ephemeralReadyLink ? null : fallback;
        if (card == null || !((Class<?>) contract.infoClass).isInstance(card)) return effectiveFallback;
        String kindValue = (String) ((Method) contract.kindGetter).invoke(card);
        Pattern packagePattern = PackageNames.PACKAGE_PATTERN;
        // Locale.ROOT keeps the upper-casing independent of the device locale, so kind matching
        // cannot change with the language setting.
        String kind = kindValue == null ? null : kindValue.toUpperCase(Locale.ROOT);
        if (kind != null && switch (kind) {
                case "TRANSLATE", "EN_2_CH_PARA", "EN_2_CH_WORD", "TRANSLATION" -> true;
                default -> false;
            }) {
            // getTitle is looked up at run time. Any reflective or runtime failure, or a
            // non-String title, falls back to effectiveFallback.
            try { Object text = card.getClass().getMethod("getTitle").invoke(card);
                Intent translation = text instanceof String value
                        ? UiHelpers.buildTranslationIntent(context, value, getSourceOrigin())
                        : null;
                return translation != null ? translation : effectiveFallback;
            } catch (ReflectiveOperationException | RuntimeException e) { return effectiveFallback; }
        }
        // Host fallbacks with an action other than VIEW or MAIN are left alone.
        if (fallback != null) {
            String action = fallback.getAction();
            if (!Intent.ACTION_VIEW.equals(action) && !Intent.ACTION_MAIN.equals(action)) return effectiveFallback;
        }
        String pkg = (String) ((Method) contract.packageGetter).invoke(card);
        String link = (String) ((Method) contract.linkGetter).invoke(card);
        String sourceUrl = (String) ((Method) contract.sourceUrlGetter).invoke(card);
        Intent app = null;
        if (link != null && !link.isEmpty()) {
            try {
                // Links longer than 32,768 characters are rejected before parsing.
                if (link.length() > 32_768) return effectiveFallback;
                app = Intent.parseUri(link, 0);
                // Only a plain VIEW Intent with no selector and no clip data is accepted from the
                // link. Anything else keeps the host fallback.
                if (!Intent.ACTION_VIEW.equals(app.getAction()) || app.getSelector() != null || app.getClipData() != null) return effectiveFallback;
                // The card's package is applied only when the parsed Intent targets neither a
                // package nor a component, and the package passes the allow check.
                if (app.getPackage() == null && app.getComponent() == null && PackageNames.isAllowedPackageName(pkg)) {
                    app.setPackage(pkg);
                }
            } catch (URISyntaxException e) { return effectiveFallback; }
        } else if (PackageNames.isAllowedPackageName(pkg) && (fallback == null || Intent.ACTION_MAIN.equals(fallback.getAction())
                || "com.ss.android.ugc.aweme".equals(pkg) || "com.taobao.taobao".equals(pkg))) {
            app = new Intent(Intent.ACTION_MAIN).setPackage(pkg).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        // For a locally recognized card, no original is passed and the browser path is allowed, so
        // the original page can never be returned.
        Intent next = launchSourceIntent(context, ephemeralReadyLink ? null : fallback, app, sourceUrl, getSourceOrigin(), ephemeralReadyLink, false);
        // This is a reference comparison. launchSourceIntent returns the caller's original Intent
        // object itself when it falls back, so identity tells a redirected launch apart from the
        // untouched fallback. Hosts whose card has no setCanOpenWithApp are ignored.
        if (next != fallback && next != null) { next.putExtra("canOpenWithApp", true);
            try { card.getClass().getMethod("setCanOpenWithApp", boolean.class).invoke(card, true);
            } catch (ReflectiveOperationException ignored) {}
        }
        return next;
    }

    /**
     * The result is cached in a volatile Boolean. Concurrent first calls may each query
     * PackageManager, but the version line is logged only once. A missing host package throws, and
     * nothing is cached in that case.
     */
    public final boolean isHostSupported(Context context) throws PackageManager.NameNotFoundException {
        Boolean cached = hostSupported;
        if (cached != null) return cached;
        PackageInfo info = context.getPackageManager().getPackageInfo("com.miui.contentextension", 0);
        boolean supported = PackageNames.isSupportedVersion(info.versionName, info.getLongVersionCode());
        hostSupported = supported;
        if (versionLogged.compareAndSet(false, true)) {
            String message = supported
                    ? "Host " + info.versionName + "/" + info.getLongVersionCode() + " contract active"
                    : "Unsupported host version; original behavior preserved";
            log(supported ? Log.INFO : Log.WARN, "TaplusBridge", message);
        }
        return supported;
    }

    @Override
    public void onModuleLoaded(@NonNull ModuleLoadedParam param) {
        int apiVersion = getApiVersion();
        // Only framework API 102 enables the module. Every later callback returns at once when
        // this is false.
        apiSupported = apiVersion == 102;
        log(apiSupported ? Log.INFO : Log.WARN, "TaplusBridge", apiSupported
                ? "API " + apiVersion + " module loaded; build=0.15.71/103"
                        + "; system_server=" + param.isSystemServer()
                        + "; process=" + param.getProcessName()
                : "Unsupported framework API; hooks disabled");
    }

    @Override public void onPackageReady(@NonNull PackageReadyParam param) { if (!apiSupported) return;
        if ("com.miui.contentextension".equals(param.getPackageName())) {
            // The host package is hooked at most once per process, even if it is reported ready
            // more than once.
            if (!scopeHooksInstalled.compareAndSet(false, true)) return;
            ClassLoader loader = param.getClassLoader();
            try { new SourceScopeHooks(this, loader).installHooks(loader); log(Log.INFO, "TaplusBridge", "Source app scope hooks installed");
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Source app scope unavailable: " + e.getClass().getSimpleName()); }
            try { hook(Application.class.getDeclaredMethod("onCreate"))
                        .setId("taplusbridge:runtime-connect")
                        .intercept(new DispatchHook(7));
            } catch (ReflectiveOperationException e) { log(Log.WARN, "TaplusBridge", "Runtime host connection unavailable"); }
            try { Class<?> service = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService");
                Class<?> clientResult = loader.loadClass("miui.contentcatcher.sdk.ClientCatcherResult");
                Method parseToken = getStaticMethod(service, "getInjectorPackage", String.class);
                Method parse = getInstanceMethod(service, "parseInjectorToken", void.class, clientResult);
                Method pick = getInstanceMethod(service, "onStartPick", void.class);
                Method command = getInstanceMethod(service, "onStartCommand", int.class, Intent.class, int.class, int.class);
                Method cancel = getInstanceMethod(service, "cancelTask", void.class);
                Method destroy = getInstanceMethod(service, "onDestroy", void.class);
                // The field must be static boolean, because getSourceOrigin reads it with a null
                // receiver through getBoolean.
                Field clipboard = service.getDeclaredField("sIsClipboardViewShowing");
                if (!Modifier.isStatic(clipboard.getModifiers()) || clipboard.getType() != boolean.class) {
                    throw new NoSuchFieldException("Unexpected clipboard visibility contract");
                }
                clipboard.setAccessible(true);
                // The field is stored before the volatile flag is set to true. Any reader that
                // sees sourceTrackingInstalled as true therefore also sees this field.
                clipboardVisibleField = clipboard;
                        hook(pick).setId("taplusbridge:source-pick")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new TaplusHooker(this, 3));
                        hook(parse).setId("taplusbridge:source-token")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new HookDispatcher(8, this, parseToken));
                        hook(command).setId("taplusbridge:source-service")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new TaplusHooker(this, 4));
                        hook(cancel).setId("taplusbridge:source-cancel")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new TaplusHooker(this, 5));
                        hook(destroy).setId("taplusbridge:source-destroy")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new TaplusHooker(this, 1));
                sourceTrackingInstalled = true;
                log(Log.INFO, "TaplusBridge", "ContentCatcher session source tracking installed");
            } catch (Throwable t) { sourceTrackingInstalled = false;
                sourceHolder.clear();
                log(Log.WARN, "TaplusBridge", "Source tracking unavailable; origin unknown: " + t.getClass().getSimpleName());
            }
            ConfigSupplier supplier = new ConfigSupplier(3, this);
            PickController ai = null;
            try { if (getApiVersion() == 102) { ai = new PickController(this, loader, supplier);
                    ai.installHooks(loader);
                    PickController.instance = ai;
                }
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Recognition hooks unavailable: " + e.getClass().getSimpleName());
                ai = null;
            }
            // This is published after the attempt and is null when installation failed.
            // resolveIntent and the drag bridge both accept null.
            recognitionHooks = ai;
            try { new ScopeCaptureHook(this, loader).hookService(loader); log(Log.INFO, "TaplusBridge", "Scope capture host delivery installed");
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Scope capture host unavailable: " + e.getClass().getSimpleName()); }
            boolean retentionInstalled = false;
            try { Class<?> service = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService");
                Class<?> callback = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService$1");
                Class<?> clientResult = loader.loadClass("miui.contentcatcher.sdk.ClientCatcherResult");
                Method received = callback.getDeclaredMethod("onContentReceived", clientResult);
                // this$0 is the outer-instance field of the host's anonymous callback class. It
                // must be non-static and typed as the service.
                Field outer = callback.getDeclaredField("this$0");
                Field result = service.getDeclaredField("mCatcherResult");
                Field finished = service.getDeclaredField("sIsTaskFinished");
                // Every member is validated before the first hook is placed, so a contract
                // mismatch installs none of the retention hooks.
                if (Modifier.isStatic(received.getModifiers()) || received.getReturnType() != void.class
                        || Modifier.isStatic(outer.getModifiers()) || outer.getType() != service
                        || !Modifier.isStatic(result.getModifiers()) || result.getType() != clientResult
                        || !Modifier.isStatic(finished.getModifiers()) || finished.getType() != boolean.class) {
                    throw new NoSuchMethodException("recognition_retention_contract");
                }
                Method[] serviceSources = new Method[2];
                String[] serviceSourceNames = {"getInjectorPackage", "getInjectorActivity"};
                for (int index = 0; index < serviceSources.length; index++) {
                    serviceSources[index] = service.getDeclaredMethod(serviceSourceNames[index]);
                    if (!Modifier.isStatic(serviceSources[index].getModifiers()) || serviceSources[index].getReturnType() != String.class)
                        throw new NoSuchMethodException("recognition_retention_source_contract");
                }
                Method[] boundaries = new Method[3];
                String[] boundaryNames = {"onStartPick", "cancelTask", "onDestroy"};
                for (int index = 0; index < boundaries.length; index++) {
                    boundaries[index] = service.getDeclaredMethod(boundaryNames[index]);
                    if (Modifier.isStatic(boundaries[index].getModifiers()) || boundaries[index].getReturnType() != void.class)
                        throw new NoSuchMethodException("recognition_retention_boundary_contract");
                    boundaries[index].setAccessible(true);
                }
                received.setAccessible(true);
                hook(received).setId("taplusbridge:recognition-retain-control")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new TaplusHooker(this, 0));
                // Each boundary method gets its own id suffix, so the three clear hooks do not
                // share an id.
                for (int index = 0; index < boundaries.length; index++) {
                    hook(boundaries[index]).setId("taplusbridge:recognition-retain-clear:" + boundaryNames[index])
                            .setExceptionMode(ExceptionMode.PROTECTIVE)
                            .intercept(new DispatchHook(0));
                }
                log(Log.INFO, "TaplusBridge", "Recognition menu retention host hook installed");
                retentionInstalled = true;
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Recognition menu retention host hook unavailable"); }
            // The visibility hook is only installed on top of a working retention hook.
            if (retentionInstalled) {
                ExecutorService executor = ReflectionUtil.executor;
                try { Method show = loader.loadClass("com.miui.contentextension.text.floatview.TaplusSplashFloatView")
                            .getDeclaredMethod("showRecognizeFloatView");
                    Method appPackage = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService")
                            .getDeclaredMethod("getInjectorPackage");
                    if (Modifier.isStatic(show.getModifiers()) || show.getReturnType() != void.class
                            || !Modifier.isStatic(appPackage.getModifiers()) || appPackage.getReturnType() != String.class) {
                        throw new NoSuchMethodException("recognition_visible_contract");
                    }
                    show.setAccessible(true);
                    appPackage.setAccessible(true);
                    hook(show).setId("taplusbridge:recognition-visible")
                            .setExceptionMode(ExceptionMode.PROTECTIVE)
                            .intercept(new HookDispatcher5(0, new AppInstanceResolver(1, appPackage)));
                    log(Log.INFO, "TaplusBridge", "Recognition visibility host hook installed");
                } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Recognition visibility host hook unavailable");
                }
            }
            try { Class<?> image = loader.loadClass("com.miui.contentextension.text.cardview.TaplusRecognitionExpandedImageCard");
                Class<?> service = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService");
                Class<?> watcher = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService$AppStateWatcher");
                new LensHookManager(this, image, service).installHooks(image, service, watcher);
                log(Log.INFO, "TaplusBridge", "Lens native image action installed; host version/config checked on use");
            } catch (ReflectiveOperationException | RuntimeException e) {
                log(Log.WARN, "TaplusBridge", "Lens host contract unavailable: " + e.getClass().getSimpleName());
            }
            // One supplier instance is shared by the text action hook and the AI window hook.
            ConfigSupplier translationConfig = new ConfigSupplier(3, this);
            try { hook(UiHelpers.findCheckedMethod(loader.loadClass("com.miui.contentextension.text.cardview.TaplusRecognitionExpandedTextCard"), "doTranslate", false, Void.TYPE))
                        .setId("taplusbridge:translation-text-action")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new TranslationHook(translationConfig, 0));
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.INFO, "TaplusBridge", "translation hook stage=text_action_unavailable"); }
            try { hook(UiHelpers.findCheckedMethod(loader.loadClass("com.miui.contentextension.utils.AiWindowUtilsKt"), "startAiWindow", true, Void.TYPE, Context.class, String.class))
                        .setId("taplusbridge:translation-ai-window")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new TranslationHook(translationConfig, 1));
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.INFO, "TaplusBridge", "translation hook stage=ai_window_unavailable"); }
            PickController dragCollector = recognitionHooks;
            try { BridgeContext bridge = new BridgeContext(this, loader, dragCollector);
                bridge.attach(loader);
                BridgeContext.current = bridge;
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Drag host unavailable: " + e.getClass().getSimpleName()); }
            try { Class<?> apps = loader.loadClass("com.miui.contentextension.utils.AppsUtils");
                Class<?> info = loader.loadClass("com.miui.contentextension.data.recognition.TextRecommendationInfo");
                CommandChannel contract = new CommandChannel(info);
                Method recommendation = getStaticMethod(apps, "generateOpenIntent", android.content.Intent.class, android.content.Context.class, info);
                        hook(recommendation).setId("taplusbridge:recommendation")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new HookDispatcher(7, this, contract));
                log(Log.INFO, "TaplusBridge", "Recommendation builder hook installed; host version checked on use");
                try { ResultWindowHooks.hookResultWindow(this, loader, apps, info);
                } catch (ReflectiveOperationException | RuntimeException e) { log(Log.INFO, "TaplusBridge", "Result card window hooks unavailable"); }
            } catch (Throwable t) { log(Log.WARN, "TaplusBridge", "Recommendation hook unavailable: " + t.getClass().getSimpleName()); }
            try { Class<?> clipboard = loader.loadClass("com.miui.contentextension.clipboard.utils.ClipboardUtils");
                    hook(getStaticMethod(clipboard, "generateNerIntent", android.content.Intent.class, Context.class, String.class, String.class))
                        .setId("taplusbridge:clipboard-url")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new TaplusHooker(this, 2));
                log(Log.INFO, "TaplusBridge", "Clipboard URL builder hook installed; host version checked on use");
            } catch (Throwable t) {
                log(Log.WARN, "TaplusBridge", "Clipboard URL hook unavailable: " + t.getClass().getSimpleName());
            }
        } else if (PackageNames.isAllowedPackageName(param.getPackageName())) {
            ClassLoader loader = param.getClassLoader();
            String packageName = param.getPackageName();
            if (PackageNames.isAllowedPackageName(packageName)) {
                try { Method menuInvoke = loader.loadClass("com.android.internal.view.menu.MenuItemImpl")
                            .getDeclaredMethod("invoke");
                    // The menu hook, and the action-mode hook that depends on it, are installed
                    // only when invoke returns boolean.
                    if (menuInvoke.getReturnType() == boolean.class) {
                        hook(menuInvoke).setId("taplusbridge:source-selection-menu")
                                .setExceptionMode(ExceptionMode.PROTECTIVE)
                                .intercept(new DispatchHook(6));
                        Method startActionMode = loader.loadClass("android.view.View")
                                .getDeclaredMethod("startActionMode", ActionMode.Callback.class, int.class);
                        // The selection reference is created per package and is seen only by this
                        // action-mode hook.
                        AtomicReference<Object> selection = new AtomicReference<>();
                        hook(startActionMode).setId("taplusbridge:source-selection")
                                .setExceptionMode(ExceptionMode.PROTECTIVE)
                                .intercept(new HookDispatcher(5, packageName, selection));
                        log(Log.INFO, "TaplusBridge", "Native source selection hook installed");
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    log(Log.INFO, "TaplusBridge", "Native source selection hook unavailable");
                }
            }
        }
    }

    @Override public void onSystemServerStarting(@NonNull SystemServerStartingParam param) { if (!apiSupported) return;
        log(Log.INFO, "TaplusBridge", "System framework callback reached; installing invisible probe");
        ClassLoader probeLoader = param.getClassLoader();
        Uri bridgeUri = TaplusProbeBridge.BRIDGE_URI;
        // The probe requires Android 13 (TIRAMISU) or newer. The drag hooks below are attempted
        // either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            log(Log.WARN, "TaplusBridge", "Invisible probe unavailable: Android version");
        } else {
            TaplusProbeBridge probe = null;
            try {
                        probe = new TaplusProbeBridge(this);
                        probe.installHooks(probeLoader);
            } catch (ReflectiveOperationException | RuntimeException e) { if (probe != null) probe.handler.getLooper().quitSafely();
                log(Log.WARN, "TaplusBridge", "Invisible probe unavailable: " + e.getClass().getSimpleName());
            }
        }
        // stage and member record how far installation got, so the failure log names the step. A
        // DragContractException carries its own stage and member instead.
        ClassLoader loader = param.getClassLoader();
        String stage = "class";
        String member = "DragDropController";
        try { Class<?> controller = loader.loadClass("com.android.server.wm.DragDropController");
            DragStateHook state = new DragStateHook(this, controller);
            ArrayList<Method> methods = new ArrayList<>();
            for (Method method : controller.getDeclaredMethods()) {
                if (BridgeUtils.isPerformDragMethod(method)) methods.add(method);
            }
            if (methods.isEmpty()) throw new DragContractException("signature", "performDrag", null);
            // closeLocked is looked up on the declared type of the controller's mDragState field,
            // not on the controller.
            Method close = DragStateHook.requireMethod(state.mDragState.getType(), "closeLocked");
            if (Modifier.isStatic(close.getModifiers()) || close.getReturnType() != void.class)
                throw new DragContractException("type", "closeLocked", null);
            stage = "hook";
            member = "closeLocked";
            // The drag-end hook is placed before the performDrag hooks.
            hook(close).setId("taplusbridge:global-drag-end")
                    .setExceptionMode(ExceptionMode.PROTECTIVE)
                    .intercept(new HookDispatcher5(3, state));
            int installed = 0;
            member = "performDrag";
            for (Method method : methods) {
                // Ids include the parameter count to tell the performDrag overloads apart.
                hook(method).setId("taplusbridge:global-drag-" + method.getParameterCount())
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new TaplusHooker2(this, method, state, 2));
                installed++;
            }
            log(Log.INFO, "TaplusBridge", "drag stage=installed signatures=" + installed + " display_layout=" + (String) state.stateFields.mode);
        } catch (ReflectiveOperationException | RuntimeException e) {
            String contractStage = stage;
            String contractMember = member;
            if (e instanceof DragContractException contract) { contractStage = contract.stage;
                contractMember = contract.member;
            }
            // The cause is logged when present, so wrapped reflective failures show the underlying
            // exception type.
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            log(Log.WARN, "TaplusBridge", "drag stage=unavailable contract_stage=" + contractStage
                    + " member=" + contractMember + " exception=" + cause.getClass().getSimpleName());
        }
    }
}
