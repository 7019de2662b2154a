/*
 * Hooks the content-extension service of the host app so that captures prepared by the bridge
 * reach the host's own catcher callback. hookService attaches interceptors to the service's
 * onStartCommand, its onPickText/onPickImage callbacks, an optional static setBitmap, and its
 * startPick*Task methods. handleTakeResult calls "scope_capture_take" on the bridge for a nonce,
 * retrying on the main handler, and reads either a text-like reply or a PNG through a file
 * descriptor. It then hands the parsed request to a DeliverTask, on singleExecutor when it is on
 * the main thread. deliverCapture checks the runtime's "source_scope" flags and identity, builds
 * or reuses a result container and invokes onContentReceived on the service's mCallback. Bitmap
 * ownership passes along this path, and each step either recycles the bitmap or marks it as handed
 * on.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.TaplusModule;
import io.github.quadarex.taplusbridge.runtime.BridgeTransport;
import io.github.quadarex.taplusbridge.runtime.RuntimeClient;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The scope capture host delivery (hookService): a start carrying a capture nonce makes the host
 * take the capture from the bridge ("scope_capture_take") and deliver it to its own catcher
 * callback as a ClientCatcherResult (deliverCapture); native picks are observed so a capture of the
 * same page can reuse them, and reported to the runtime ("scope_capture_native").
 */
public final class ScopeCaptureHook {
    public final TaplusModule module;
    public final ScopeCaptureBridge2 capture;
    /**
     * The service's mCallback field. The constructor accepts it only when it is non-static and of
     * exactly the IContentListenerCallback type, and deliverCapture reads it from the service
     * instance on every delivery.
     */
    public final Field callbackField;
    /**
     * The callback's void onContentReceived(ClientCatcherResult), made accessible. deliverCapture
     * invokes it with the finished result container.
     */
    public final Method contentReceivedMethod;
    public final Method injectorPackageMethod;
    /**
     * Bound to the main looper. It posts the delayed take and native-report retries, and the
     * probe-mode DeliverTask.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * handleTakeResult uses this when it is running on the main thread, so delivery never runs
     * inline there.
     */
    public final ExecutorService singleExecutor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(1, "TaplusBridge-scope-capture"));
    public final ExecutorService ioExecutor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(1, "TaplusBridge-scope-io"));
    /**
     * Runs the 5-second task that handleTakeResult schedules around each PNG read. The task is
     * cancelled once decoding ends.
     */
    public final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(1, "TaplusBridge-scope-timer"));
    /**
     * Set to true on the delivering thread only for the duration of the onContentReceived call,
     * and removed in a finally block so the thread does not keep the flag.
     */
    public final ThreadLocal<Boolean> flagLocal = ThreadLocal.withInitial(() -> false);
    public final ThreadLocal stateLocal = new ThreadLocal<>();
    /**
     * Maps each key to the elapsedRealtime at which tryAcquire admitted it. It is read and changed
     * only while holding this object's lock.
     */
    public final LinkedHashMap<String, Long> recentKeys = new LinkedHashMap<>();
    public volatile HookConfig config;
    public final BoundedCache captureStore = new BoundedCache(11, false);
    /**
     * deliverCapture copies this into a local once, so the key and timestamp checks all see one
     * snapshot even if another thread replaces it.
     */
    public volatile CaptureRecord lastCapture;

    /**
     * Resolves the host contract once. It loads the service, result and callback classes, then
     * looks up the callback field and methods that deliverCapture needs. A missing class, field or
     * method fails construction with the matching reflective exception.
     */
    public ScopeCaptureHook(
            TaplusModule module, ClassLoader classLoader) throws
            ClassNotFoundException,
            NoSuchFieldException,
            NoSuchMethodException {
        this.capture = new ScopeCaptureBridge2(classLoader, 1);
        this.module = module;
        Class<?> serviceType = classLoader.loadClass("com.miui.contentextension.services.TextContentExtensionService");
        Class<?> resultType = classLoader.loadClass("miui.contentcatcher.sdk.ClientCatcherResult");
        Class<?> callbackType = classLoader.loadClass("miui.contentcatcher.sdk.listener.IContentListenerCallback");
        callbackField = serviceType.getDeclaredField("mCallback");
        // The field must hold exactly the callback interface type. A subtype or supertype falls
        // through to the NoSuchFieldException below.
        if (!Modifier.isStatic(callbackField.getModifiers()) &&
                callbackField.getType() == callbackType) {
            callbackField.setAccessible(true);
            contentReceivedMethod = findContractMethod(callbackType, "onContentReceived",
                                                       false, Void.TYPE, resultType);
            injectorPackageMethod = findContractMethod(serviceType, "getInjectorPackage",
                                                       true, String.class);
        } else {
            throw new NoSuchFieldException("scope_capture_callback_contract");
        }
    }

    /**
     * Marks a result container through its property map. A non-null text is stored under
     * "taplus_scope_text", and "taplus_scope_mixed" is written only when it is true, never as
     * false. If getPropertyMap returns something other than a Map, nothing is written.
     */
    public static void putScopeFlags(
            Object containerObject, String text, boolean enableMixedMode) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Object propertyMapBox =
                containerObject.getClass().getMethod("getPropertyMap").invoke(containerObject);
        if (propertyMapBox instanceof Map) {
            Map propertyMap = (Map) propertyMapBox;
            if (text != null) {
                propertyMap.put("taplus_scope_text", text);
            }
            if (enableMixedMode) {
                propertyMap.put("taplus_scope_mixed", true);
            }
        }
    }

    /**
     * Builds a fresh container of the same class that carries only the "image_pick" content of the
     * source, plus its injector token and a copy of its property map. It returns null for a null
     * source, and also when the image_pick params are not a Map or are empty.
     */
    public static Object cloneImagePick(Object sourceObject) throws
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        if (sourceObject == null) {
            return null;
        }
        Class<?> containerClass = sourceObject.getClass();
        Object paramMapBox = containerClass.getMethod("getParams", String.class)
                                           .invoke(sourceObject, "image_pick");
        if (paramMapBox instanceof Map) {
            Map paramMap = (Map) paramMapBox;
            if (!paramMap.isEmpty()) {
                // The no-arg constructor may be non-public, so it is made accessible before it is
                // used.
                Constructor<?> constructor = containerClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object targetObject = constructor.newInstance();
                Method getTokenMethod = containerClass.getMethod("getInjectorToken");
                Method setTokenMethod = containerClass.getMethod("setInjectorToken",
                                                                 getTokenMethod.getReturnType());
                // The setter is looked up with the getter's return type, so the token is passed
                // across without this code knowing its class.
                setTokenMethod.invoke(targetObject, getTokenMethod.invoke(sourceObject));
                Object sourceMapBox =
                        containerClass.getMethod("getPropertyMap").invoke(sourceObject);
                Object targetMapBox =
                        containerClass.getMethod("getPropertyMap").invoke(targetObject);
                if (sourceMapBox instanceof Map) {
                    Map sourceMap = (Map) sourceMapBox;
                    if (targetMapBox instanceof Map) {
                        Map targetMap = (Map) targetMapBox;
                        targetMap.putAll(sourceMap);
                    }
                }
                Method addContentMethod = containerClass.getMethod("addContent", String.class,
                                                                   String.class, Object.class);
                // Only String keys are copied with addContent. Entries with other key types are
                // skipped, so the clone can hold fewer params than the source.
                for (Map.Entry entry : (Set<Map.Entry>) paramMap.entrySet()) {
                    Object keyObject = entry.getKey();
                    if (keyObject instanceof String) {
                        String key = (String) keyObject;
                        addContentMethod.invoke(targetObject, "image_pick", key, entry.getValue());
                    }
                }
                return targetObject;
            }
        }
        return null;
    }

    /**
     * Looks up a declared method by name and parameter types, which throws NoSuchMethodException
     * when it is absent. When the method exists but its static-ness or exact return type differs,
     * it reports "scope_capture_host_contract" and returns null instead of throwing. Otherwise the
     * method is made accessible.
     */
    public static Method findContractMethod(
            Class<?> clazz, String methodName, boolean isStatic, Class<?> returnType, Class<?>... parameterTypes) throws
            NoSuchMethodException {
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        if (Modifier.isStatic(method.getModifiers()) != isStatic ||
                method.getReturnType() != returnType) {
            ContractReporter.report("scope_capture_host_contract");
            return null;
        }
        method.setAccessible(true);
        return method;
    }

    /**
     * Merges the two containers of a cached pair into one NamedKey. The text comes from first and
     * falls back to second, while the cloned image comes from second and falls back to first. For
     * example, a pair where only first holds a text pick and only second holds an image pick
     * yields both.
     */
    public static NamedKey resolveCapture(TimedPair parsedPair) throws
            IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Object textBox = parsedPair.first;
        Object nativeBox = parsedPair.second;
        String extractedText = extractTextPick(textBox);
        if (extractedText == null) {
            extractedText = extractTextPick(nativeBox);
        }
        Object clonedImage = cloneImagePick(nativeBox);
        if (clonedImage == null) {
            clonedImage = cloneImagePick(textBox);
        }
        return new NamedKey(clonedImage, extractedText);
    }

    /**
     * Extracts picked text from the container's "text_pick" params, using the value stored under
     * "pick_mode". A CharSequence is used directly. A Bundle supplies either its "viewContent"
     * entry or values named by its "apkParamList". A null or empty result becomes null.
     */
    public static String extractTextPick(Object containerObject) throws
            IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        if (containerObject == null) {
            return null;
        }
        Object optionsBox = containerObject.getClass().getMethod("getParams", String.class)
                                           .invoke(containerObject, "text_pick");
        Object pickModeObject = optionsBox instanceof Map ? ((Map) optionsBox).get(
                "pick_mode") : null;
        String resolvedText = null;
        if (pickModeObject instanceof CharSequence) {
            resolvedText = pickModeObject.toString();
        }
        // A CharSequence can never also be a Bundle, so at most one of these two branches sets the
        // text.
        if (pickModeObject instanceof Bundle) {
            Bundle pickOptions = (Bundle) pickModeObject;
            // When "viewContent" is present it takes priority, and a non-text value there gives
            // null even if apkParamList could supply text.
            if (pickOptions.containsKey("viewContent")) {
                Object viewContentObject = pickOptions.get("viewContent");
                if (viewContentObject instanceof CharSequence) {
                    resolvedText = viewContentObject.toString();
                } else {
                    resolvedText = null;
                }
            } else {
                String[] apkKeys = pickOptions.getStringArray("apkParamList");
                if (apkKeys != null) {
                    // At most 128 entries are scanned. Each entry with the 7-character "miuiCE_"
                    // prefix names a key, so "miuiCE_title" reads "title". The last matching entry
                    // wins, and a missing key yields "", which the check below turns into null.
                    for (int index = 0; index < Math.min(apkKeys.length, 128); ++index) {
                        String encodedKey = apkKeys[index];
                        if (encodedKey != null && encodedKey.startsWith(
                                "miuiCE_") && encodedKey.length() > 7) {
                            String requestedKey = encodedKey.substring(7);
                            resolvedText =
                                    pickOptions.getCharSequence(requestedKey, "").toString();
                        }
                    }
                }
            }
        }
        if (resolvedText == null || resolvedText.isEmpty()) {
            return null;
        }
        // Text is capped at 131072 characters. A 200000-character pick keeps its first 131072.
        return resolvedText.substring(0, Math.min(resolvedText.length(), 131072));
    }

    /**
     * Asks the bridge whether a native pick from keyName at the given elapsed time is owned by the
     * runtime. The identity is returned only when the reply says owned and the identity has 16 to
     * 128 characters drawn from letters, digits, '_' and '-'. Otherwise, including when there is
     * no reply, the result is null.
     */
    public static String probeIdentity(
            Context context, String keyName, long elapsedTime) {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("source", keyName);
        requestBundle.putLong("native_elapsed", elapsedTime);
        BaseBundle responseBundle =
                BridgeTransport.call(context, "scope_link_probe_owns", requestBundle);
        String identityValue =
                responseBundle == null ? null : responseBundle.getString("identity");
        boolean isIdentityProven =
                responseBundle != null && responseBundle.getBoolean("owned") &&
                        identityValue != null &&
                        identityValue.matches("[A-Za-z0-9_-]{16,128}");
        return isIdentityProven ? identityValue : null;
    }

    public static boolean isContentExtensionValid(Context context) {
        // Only the primary user's process qualifies.
        if (android.os.Process.myUid() / 100000 != 0) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager()
                                             .getPackageInfo("com.miui.contentextension", 0);
            // Both the running package name and the installed com.miui.contentextension version
            // must pass. A missing package gives false rather than an exception.
            return "com.miui.contentextension".equals(context.getPackageName()) &&
                    PackageNames.isSupportedVersion(packageInfo.versionName,
                                                    packageInfo.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException exception) {
            return false;
        }
    }

    /**
     * Admits a key at most once per expiry window. It first drops the expired entries, then
     * refuses the key if it is already present or if 8 keys are still live. With 8 distinct live
     * keys, a ninth distinct key is refused until one of them expires.
     */
    public final boolean tryAcquire(String key) {
        synchronized (this) {
            long currentTime = SystemClock.elapsedRealtime();
            recentKeys.entrySet().removeIf(new ExpiryPredicate(1, currentTime));
            if (recentKeys.containsKey(key) || recentKeys.size() >= 8) {
                return false;
            }
            recentKeys.put(key, currentTime);
        }
        return true;
    }

    /**
     * Builds the result for one capture and submits it to the host callback. The bitmap argument
     * is owned by this method, and every exit path either hands it on or recycles it. Failures are
     * logged under the stage "deliver" and never thrown.
     */
    public final void deliverCapture(
            Context context, Object hostService, String nonce, Bundle requestBundle, ScopeConfig scopeConfig, Bitmap imageBitmap, String linkUrl) {
        // Becomes true only once the bitmap has been given to a posted DeliverTask or wrapped into
        // the result. The finally block recycles it when this flag is still false.
        boolean pixelsConsumed = false;
        try {
            // The parsed value is not kept here, but any RuntimeException it throws ends the
            // delivery through the catch below.
            ScopeCaptureUtils.parseCaptureRequest(requestBundle, SystemClock.elapsedRealtime());
            Bundle availableInfo = BridgeTransport.call(context, "source_scope", Bundle.EMPTY);
            String expectedIdentity = requestBundle.getString("scope_identity");
            boolean isTextKind = "text".equals(scopeConfig.tag);
            boolean isContentKind = "content".equals(scopeConfig.tag);
            boolean isProbeMode =
                    availableInfo != null && availableInfo.getBoolean("scope_link_probe_enabled");
            // Which runtime flag gates the capture depends on the tag. For "image", either
            // "scope_capture_enabled" or probe mode allows it. For "content", only
            // "source_content_enabled" allows it. Any other tag, including "text", needs probe
            // mode. A null reply always refuses.
            boolean capturePermitted = availableInfo != null &&
                    ("image".equals(scopeConfig.tag) ? availableInfo.getBoolean(
                            "scope_capture_enabled") || isProbeMode : isContentKind ? availableInfo.getBoolean(
                            "source_content_enabled")
                            : isProbeMode);
            // The request's scope_identity must equal the identity reported by the runtime. A
            // mismatch or a missing identity drops the capture silently.
            if (!capturePermitted || expectedIdentity == null ||
                    !expectedIdentity.equals(availableInfo.getString("identity"))) {
                return;
            }
            CaptureRecord previousCapture = lastCapture;
            RecognitionChannels channelNames =
                    PickerState.read(context).channels;
            // When the host recorded its own native pick for the same package at or after the
            // gesture time and the request carries no text, the bridge capture is skipped. For
            // example, with the gesture at 1000 ms and lastCapture at 1200 ms for the same key,
            // nothing is delivered. The time falls back to durationMs when "gesture_elapsed" is
            // absent.
            if (channelNames.isEnabled(
                    CaptureSource.NATIVE) && !availableInfo.getBoolean(
                    "scope_link_probe_enabled") && previousCapture != null &&
                    previousCapture.key.equals(scopeConfig.key) &&
                    previousCapture.timestamp >= requestBundle.getLong(
                            "gesture_elapsed", scopeConfig.durationMs) &&
                    !ScopeCaptureUtils.isNonBlankText(requestBundle.get("text"))) {
                return;
            }
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(scopeConfig.key, 0);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // The package's uid must equal scopeConfig.width. Otherwise IllegalStateException is
            // thrown, and the catch below logs it.
            if (applicationInfo == null || applicationInfo.uid != scopeConfig.width) {
                throw new IllegalStateException("scope_capture_identity");
            }
            // Looks up the cached native and text picks for this package and identity around the
            // gesture time. The result is read as a pair without a null check.
            TimedPair cachedData = captureStore.findCapture(
                    scopeConfig.key, expectedIdentity,
                    requestBundle.getLong("gesture_elapsed", scopeConfig.durationMs),
                    scopeConfig.durationMs, SystemClock.elapsedRealtime());
            // In probe mode, with a safe URL and at least one cached pick, the work moves to a
            // DeliverTask on the main thread. The bitmap counts as handed on only if the post
            // succeeded.
            if (isProbeMode && ScopeCaptureUtils.isSafeUrl(linkUrl) &&
                    (cachedData.first != null || cachedData.second != null)) {
                boolean isScheduled = mainHandler.post(
                        new DeliverTask(this, linkUrl, context, hostService, cachedData,
                                        scopeConfig, expectedIdentity, imageBitmap, 2));
                pixelsConsumed = isScheduled;
                return;
            }
            NamedKey resolvedCapture = resolveCapture(cachedData);
            String nativeText = channelNames.isEnabled(
                    CaptureSource.NATIVE) ? resolvedCapture.name : null;
            String assistText =
                    channelNames.isEnabled(CaptureSource.ASSIST) ? requestBundle.getString(
                            "text") : null;
            Object resultContainer;
            boolean usesBitmapFallback;
            // Candidates are tried in a fixed order: the cloned image pick, then a container
            // wrapping the bitmap, then the cached text container, then new text or content
            // captures. If none applies, the capture is dropped and the bitmap recycled.
            if (resolvedCapture.key != null) {
                resultContainer = resolvedCapture.key;
                capture.setLinkUrl(resultContainer, linkUrl);
                usesBitmapFallback = false;
            } else if (imageBitmap != null) {
                usesBitmapFallback = true;
                resultContainer = capture.createImageCapture(
                        scopeConfig, imageBitmap, linkUrl, packageInfo.versionCode, nonce);
            } else {
                usesBitmapFallback = false;
                resultContainer = cachedData.first;
                if (resultContainer != null) {
                    capture.setLinkUrl(resultContainer, linkUrl);
                } else if (isTextKind) {
                    resultContainer =
                            capture.createTextCapture(scopeConfig, linkUrl, packageInfo.versionCode, nonce);
                } else if (isContentKind && ScopeCaptureUtils.isNonBlankText(assistText)) {
                    resultContainer =
                            capture.createContentCapture(scopeConfig, assistText, linkUrl, packageInfo.versionCode, nonce);
                } else if (isContentKind && ScopeCaptureUtils.isSafeUrl(linkUrl)) {
                    resultContainer =
                            capture.createContentCapture(scopeConfig, linkUrl, linkUrl, packageInfo.versionCode, nonce);
                } else if (imageBitmap != null && !imageBitmap.isRecycled()) {
                    imageBitmap.recycle();
                    return;
                } else {
                    return;
                }
            }
            // The mixed flag requires some text source or probe mode, together with an image in
            // the result. For example, assist text with only a cached text container leaves it
            // false.
            boolean isMixedMode =
                    (isProbeMode || nativeText != null || assistText != null) &&
                            (resolvedCapture.key != null || usesBitmapFallback);
            putScopeFlags(resultContainer, assistText, isMixedMode);
            if (nativeText != null) {
                Object propertyMapBox =
                        resultContainer.getClass().getMethod("getPropertyMap").invoke(resultContainer);
                if (propertyMapBox instanceof Map) {
                    Map propertyMap = (Map) propertyMapBox;
                    propertyMap.put("taplus_native_text", nativeText);
                }
            }
            // The callback is read from the live service instance at delivery time, so a service
            // without a callback fails here before flagLocal is set.
            Object callbackInstance = callbackField.get(hostService);
            if (callbackInstance == null) {
                throw new IllegalStateException("scope_capture_callback_missing");
            }
            flagLocal.set(true);
            // From here on a bitmap wrapped into the result belongs to the host.
            pixelsConsumed = usesBitmapFallback;
            try {
                contentReceivedMethod.invoke(callbackInstance, resultContainer);
                module.log(Log.INFO, "TaplusBridge",
                           "scope capture stage=host_submitted reason=none");
            } finally {
                flagLocal.remove();
            }
            // The bitmap is recycled here only when it was supplied but not wrapped, for example
            // when a cloned image pick was used instead.
            if (usesBitmapFallback || imageBitmap == null || imageBitmap.isRecycled()) {
                return;
            }
            imageBitmap.recycle();
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | RuntimeException exception) {
            logFailure("deliver", exception);
        } finally {
            if (!pixelsConsumed && imageBitmap != null && !imageBitmap.isRecycled()) {
                imageBitmap.recycle();
            }
        }
    }

    /**
     * Installs all interceptors on the host service. The start command, both pick callbacks and
     * both task starters are required, and reflective failures for them are rethrown unchecked.
     * The static setBitmap hook is optional, and its failure is only logged.
     */
    public final void hookService(ClassLoader classLoader) {
        try {
            Class<?> serviceType =
                    classLoader.loadClass("com.miui.contentextension.services.TextContentExtensionService");
            Class<?> resultType =
                    classLoader.loadClass("miui.contentcatcher.sdk.ClientCatcherResult");
            Method startCommandMethod =
                    findContractMethod(serviceType, "onStartCommand", false, Integer.TYPE,
                                       Intent.class, Integer.TYPE, Integer.TYPE);
            module.hook(startCommandMethod)
                  .setId("taplusbridge:scope-capture-start")
                  .setExceptionMode(
                          XposedInterface.ExceptionMode.PROTECTIVE)
                  .intercept(new BridgeHooker(this, 1));
            // Each pick callback gets its own dispatcher and hook id carrying the method name, so
            // onPickText and onPickImage stay distinguishable.
            String[] callbackMethodNames = {"onPickText", "onPickImage"};
            for (String methodName : callbackMethodNames) {
                Method callbackMethod =
                        findContractMethod(serviceType, methodName, false, Void.TYPE, resultType);
                module.hook(callbackMethod)
                      .setId("taplusbridge:scope-capture-native-" + methodName)
                      .setExceptionMode(
                              XposedInterface.ExceptionMode.PROTECTIVE)
                      .intercept(new HookDispatcher(2, this, methodName));
            }
            // Kept in its own try so that a host without a matching setBitmap still gets the other
            // hooks.
            try {
                Method setBitmapMethod =
                        findContractMethod(serviceType, "setBitmap", true, Void.TYPE, Bitmap.class);
                module.hook(setBitmapMethod)
                      .setId("taplusbridge:scope-native-resolved-image")
                      .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                      .intercept(new BridgeHooker(this, 0));
            } catch (
                    ReflectiveOperationException |
                            RuntimeException optionalFailure) {
                logFailure("resolved_image_optional", optionalFailure);
            }
            String[] tailMethodNames = {"startPickTextTask", "startPickImageTask"};
            for (String methodName : tailMethodNames) {
                Method acceptedMethod =
                        findContractMethod(serviceType, methodName, false, Void.TYPE);
                module.hook(acceptedMethod)
                      .setId("taplusbridge:scope-capture-accepted-" + methodName)
                      .setExceptionMode(
                              XposedInterface.ExceptionMode.PROTECTIVE)
                      .intercept(new BridgeHooker(this, 2));
            }
        } catch (ReflectiveOperationException exception) {
            throw sneakyThrow(exception);
        }
    }

    /**
     * Logs the failure with the outer exception's class and its root cause. It unwraps at most 8
     * nested InvocationTargetExceptions and stops early at a null or self-referencing target. An
     * InvocationTargetException wrapping IllegalStateException logs
     * "failure=InvocationTargetException cause=IllegalStateException".
     */
    public final void logFailure(
            String stage, Throwable exception) {
        int traversalDepth = 0;
        Throwable rootCause = exception;
        while (traversalDepth < 8 && rootCause instanceof InvocationTargetException) {
            Throwable targetException =
                    ((InvocationTargetException) rootCause).getTargetException();
            if (targetException == null || targetException == rootCause) {
                break;
            }
            rootCause = targetException;
            ++traversalDepth;
        }
        String logMessage =
                "Scope capture stage=" + stage + " failure=" + exception.getClass().getSimpleName() +
                        " cause=" + rootCause.getClass().getSimpleName();
        module.log(Log.WARN, "TaplusBridge", logMessage);
    }

    /**
     * Reports a native pick to the runtime through "scope_capture_native". When there is no reply
     * and retryAttempt is below 3, it reconnects the runtime client and posts a retry on the main
     * handler 300 ms later.
     */
    public final void scheduleNativeRetry(
            Context context, String keyName, long elapsedTime, boolean hasUrl, int retryAttempt) {
        Bundle requestBundle = new Bundle();
        requestBundle.putString("source", keyName);
        requestBundle.putLong("native_elapsed", elapsedTime);
        requestBundle.putBoolean("has_valid_url", hasUrl);
        BaseBundle responseBundle = BridgeTransport.call(context, "scope_capture_native", requestBundle);
        if (responseBundle == null && retryAttempt < 3) {
            RuntimeClient.connect(context, null);
            mainHandler.postDelayed(new RetryRunnable2(
                    this, context, keyName, elapsedTime, hasUrl, retryAttempt, 0), 300L);
        }
    }

    /**
     * Fetches the capture for a nonce from the bridge and starts its delivery. Text, resume and
     * content replies are delivered without a bitmap. Other replies must supply a descriptor
     * carrying a PNG. IO and runtime failures are logged under the stage "read".
     */
    public final void handleTakeResult(
            Context context, Object hostService, String nonce, long startTime, int retryAttempt) {
        try {
            // Requests older than 5000 ms from startTime are abandoned, including retries that are
            // still queued.
            if (SystemClock.elapsedRealtime() - startTime > 5000L) {
                return;
            }
            Bundle requestBundle = new Bundle();
            requestBundle.putString("nonce", nonce);
            Bundle responseBundle = BridgeTransport.call(context, "scope_capture_take", requestBundle);
            // No reply means the bridge was not reachable. While retryAttempt is below 5, the
            // client reconnects and the take is posted again 500 ms later with the original
            // startTime, so the 5-second deadline still applies.
            if (responseBundle == null) {
                if (retryAttempt < 5) {
                    RuntimeClient.connect(context, null);
                    mainHandler.postDelayed(new RetryRunnable(
                            this, context, hostService, nonce, startTime, retryAttempt, 0), 500L);
                    return;
                }
                return;
            }
            Object fileDescriptorObject = responseBundle.get("fd");
            boolean isTextResponse = "text".equals(responseBundle.get(
                    "kind"));
            Context hostContext = context;
            // These reply kinds take no pixels. Any descriptor in the reply is still closed in the
            // finally block.
            if (isTextResponse || "resume".equals(responseBundle.get("kind")) ||
                    "content".equals(responseBundle.get("kind"))) {
                try {
                    ScopeConfig scopeConfig = ScopeCaptureUtils.parseCaptureRequest(responseBundle, SystemClock.elapsedRealtime());
                    String linkUrl = responseBundle.getString("url");
                    module.log(Log.INFO, "TaplusBridge",
                               "scope capture stage=host_received reason=none");
                    Runnable directTask = new DeliverTask(
                            this, hostContext, hostService, nonce, responseBundle,
                            scopeConfig, null, linkUrl, 1);
                    // On the main thread the work goes to the executor, elsewhere it runs inline.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        singleExecutor.execute(directTask);
                    } else {
                        directTask.run();
                    }
                } finally {
                    if (fileDescriptorObject instanceof ParcelFileDescriptor) {
                        ParcelFileDescriptor descriptor =
                                (ParcelFileDescriptor) fileDescriptorObject;
                        descriptor.close();
                    }
                }
                return;
            }
            // An image reply without a descriptor is dropped without logging.
            if (!(fileDescriptorObject instanceof ParcelFileDescriptor)) {
                return;
            }
            ScopeConfig scopeConfig;
            Bitmap decodedBitmap;
            try (ParcelFileDescriptor fileDescriptor =
                         (ParcelFileDescriptor) fileDescriptorObject;
                 ParcelFileDescriptor.AutoCloseInputStream inputStream =
                         new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor)) {
                // A task holding the descriptor is scheduled for 5 seconds later and cancelled
                // once the read and decode finish. cancel(false) does not interrupt it if it is
                // already running.
                Future<?> timeoutFuture =
                        scheduler.schedule(new TaggedRunnable(12, fileDescriptor), 5L, TimeUnit.SECONDS);
                try {
                    scopeConfig = ScopeCaptureUtils.parseCaptureRequest(responseBundle, SystemClock.elapsedRealtime());
                    // The read is bounded by scopeConfig.mode, and both the descriptor and the
                    // stream are closed by the try-with-resources before delivery starts.
                    byte[] pngBytes = ScopeCaptureUtils.readBytes(inputStream, scopeConfig.mode);
                    decodedBitmap = ScopeCaptureUtils.decodePng(pngBytes);
                } finally {
                    timeoutFuture.cancel(false);
                }
            }
            module.log(Log.INFO, "TaplusBridge", "scope capture stage=host_received reason=none");
            String linkUrl = responseBundle.getString("url");
            Bitmap ownedBitmap = decodedBitmap;
            try {
                Runnable deliveryTask = new DeliverTask(this, hostContext, hostService, nonce, responseBundle, scopeConfig, ownedBitmap, linkUrl, 1);
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    singleExecutor.execute(deliveryTask);
                    return;
                }
                deliveryTask.run();
            } catch (RuntimeException deliveryFailure) {
                ownedBitmap.recycle();
                throw deliveryFailure;
            }
        } catch (IOException | RuntimeException exception) {
            logFailure("read", exception);
        }
    }

    /** Rethrows a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
