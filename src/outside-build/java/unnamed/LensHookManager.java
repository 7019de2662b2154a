package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One class with three roles chosen by constructor. Fields are Object-typed and cast at use, so
 * each method works only on instances built by its matching constructor.
 */
// The rest of LensHookManager: the session and Lens panel roles. They go back into
// src/main/java/unnamed/LensHookManager.java with the Lens host hooks.
public final class LensHookManager {
    /**
     * Session role: dragState is the sequence counter, displayContentField holds the current
     * SessionKey, and mode is only a lock object.
     */
    public LensHookManager(TokenHolder dragInProgressField, ConfigSupplier tokenField, SwitchBooleanSupplier uidField, CaptureRequester displayIdMethod) {
        displayContentField = new AtomicReference();
        dragState = new AtomicLong();
        mode = new Object();
        this.dragInProgressField = dragInProgressField;
        this.tokenField = tokenField;
        this.uidField = uidField;
        this.displayIdMethod = displayIdMethod;
    }

    /**
     * Panel role. Both panel methods must be static and return Bitmap and String. A mismatch is
     * reported, then throw null raises NullPointerException, which is rethrown unchanged with any
     * reflection error.
     */
    public LensHookManager(TaplusModule module, Class lens, Class panel) {
        try {
            dragState = new WeakHashMap();
            dragInProgressField = module;
            tokenField = findLensField(lens, "mRecognizeObject", TextView.class);
            uidField = findLensField(lens, "mImageGroup", RelativeLayout.class);
            displayIdMethod = panel.getDeclaredMethod("getBitmap");
            if(!Modifier.isStatic(((Method) displayIdMethod).getModifiers()) || ((Method) displayIdMethod).getReturnType() != Bitmap.class) {
                ContractLog.reportMismatch("lens_bitmap_contract");
                throw null;
            }
            ((Method) displayIdMethod).setAccessible(true);
            displayContentField = panel.getDeclaredMethod("getInjectorPackage");
            if(!Modifier.isStatic(((Method) displayContentField).getModifiers()) || ((Method) displayContentField).getReturnType() != String.class) {
                ContractLog.reportMismatch("lens_source_contract");
                throw null;
            }
            ((Method) displayContentField).setAccessible(true);
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The field must be non-static and of exactly the given type. A mismatch surfaces as
     * NoSuchFieldException named "lens_<field>_contract".
     */
    public static Field findLensField(Class clazz, String fieldName, Class type) {
        try {
            Field declaredField = clazz.getDeclaredField(fieldName);
            if(Modifier.isStatic(declaredField.getModifiers()) || declaredField.getType() != type) {
                throw new NoSuchFieldException(StringParts.join("lens_", fieldName, "_contract"));
            }
            declaredField.setAccessible(true);
            return declaredField;
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void invalidate() {
        // Bumping the sequence and clearing the current key under one lock makes every outstanding
        // SessionKey fail isValid's sequence check.
        synchronized (mode) {
            ((AtomicLong) dragState).incrementAndGet();
            ((AtomicReference) displayContentField).set(null);
        }
    }

    public void notifyListeners() {
        ArrayList<WeakReference<LensPanel>> weakReferences;
        // Copies the values under the same lock findOrCreate uses, then calls panels outside it.
        // Collected panels are skipped.
        synchronized (this) {
            weakReferences = new ArrayList<>(((WeakHashMap) dragState).values());
        }

        for(WeakReference<LensPanel> weakReference : weakReferences) {
            LensPanel dragVisual = weakReference.get();
            if(dragVisual != null) {
                dragVisual.invalidateSession();
            }
        }
    }

    public void clearIfCurrent(SessionKey dragRegion) {
        synchronized (mode) {
            AtomicReference atomicRef = (AtomicReference) displayContentField;
            // Clears only while the reference still holds this key. A failed CAS retries, but a
            // different stored key ends the loop untouched.
            while(!atomicRef.compareAndSet(dragRegion, null)) {
                if(atomicRef.get() != dragRegion) {
                    return;
                }
            }
        }
    }

    public void installHooks(Class image, Class extension, Class taskService) {
        try {
            XposedModule module = (TaplusModule) dragInProgressField;

            Method method = taskService.getDeclaredMethod("onForegroundActivitiesChanged", int.class, int.class, boolean.class);
            // PROTECTIVE mode keeps an exception from the interceptor inside the framework. The id
            // strings keep each hook distinct.
            module.hook(method)
                    .setId("taplusbridge:lens-interaction-foreground")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new LensHookAction(4));

            method = extension.getDeclaredMethod("quitByDefault", String.class, boolean.class, boolean.class);
            module.hook(method)
                    .setId("taplusbridge:lens-interaction-keyboard")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new LensHookAction(5));

            // Each name gets its own hook with the same LensHooker kind; the ids include the
            // method name.
            for(String methodName : new String[]{"refresh", "updateLayout"}) {
                method = image.getDeclaredMethod(methodName);
                module.hook(method)
                        .setId("taplusbridge:lens-" + methodName)
                        .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                        .intercept(new LensHooker(this, 0));
            }

            method = image.getDeclaredMethod("onClick", View.class);
            module.hook(method)
                    .setId("taplusbridge:lens-click")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new LensHooker(this, 1));

            for(String methodName : new String[]{"onStartPick", "cancelTask", "onDestroy"}) {
                method = extension.getDeclaredMethod(methodName);
                module.hook(method)
                        .setId("taplusbridge:lens-" + methodName)
                        .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                        .intercept(new LensHooker(this, 2));
            }

            method = extension.getDeclaredMethod("setBitmap", Bitmap.class);
            // setBitmap is hooked only when static. Otherwise the mismatch is reported and the
            // hooks installed above stay in place.
            if(Modifier.isStatic(method.getModifiers())) {
                module.hook(method)
                        .setId("taplusbridge:lens-change-image")
                        .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                        .intercept(new LensHooker(this, 3));
                return;
            }
            ContractLog.reportMismatch("lens_set_bitmap_contract");
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns null unless both fields hold the expected view types. One LensPanel is cached per
     * view.
     */
    public synchronized LensPanel findOrCreate(View view) throws IllegalAccessException {
        Object obj = ((Field) tokenField).get(view);
        if(obj instanceof TextView) {
            TextView textView = (TextView) obj;
            obj = ((Field) uidField).get(view);

            if(obj instanceof RelativeLayout) {
                LensPanel value = null;
                WeakReference weakReference = (WeakReference) ((WeakHashMap) dragState).get(view);
                if(weakReference != null) {
                    value = (LensPanel) weakReference.get();
                }
                if(value == null) {
                    value = new LensPanel(view,
                            textView,
                            new ReflectiveSupplier(this, 0),
                            new ReflectiveSupplier(this, 1));
                    ((WeakHashMap) dragState).put(view, new WeakReference<>(value));
                }
                return value;
            }
        }
        return null;
    }

    /**
     * A positive lookup result is cached in mode. Not-found or a RuntimeException returns false
     * without caching, so the next call retries.
     */
    public boolean isMiuiExtensionInstalled(Context context) {
        Boolean b = (Boolean) mode;
        if(b != null) {
            return b;
        }
        Boolean supported;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.miui.contentextension", 0);
            supported = PackageNames.isSupportedVersion(packageInfo.versionName, packageInfo.getLongVersionCode());
            mode = supported;
        } catch(PackageManager.NameNotFoundException | RuntimeException ex) {
            return false;
        }
        return supported;
    }

    // A session is only accepted within 250 ms of its start and while its sequence number is still current.
    public boolean isValid(SessionKey key) {
        AtomicLong sequence = (AtomicLong) dragState;
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long firstOffset = key.firstOffset;
            SessionOwner owner = key.owner;
            long sessionId = key.lastOffset;
            long delta = elapsedRealtime - firstOffset;

            // delta >= 0 rejects start times in the future. Example: start 1000 is accepted at
            // 1249 and rejected at 1250.
            if(delta >= 0 && delta < 250 && sequence.get() == sessionId) {
                BridgeController bridge = ((InjectionState) ((ConfigSupplier) tokenField).input)
                        .eventHost
                        .bridge
                        .controller;

                RoutingConfig config = (bridge == null) ? null : bridge.loadActiveConfig();
                if(config != null && config.isTargetBuild() && config.enabled && config.recognition) {
                    // Integer division: owner.width 1000042 / 100000 = 10 must also equal userId.
                    if(config.userId == owner.height &&
                       owner.width / 100000 == config.userId &&
                       key.name.equals(config.configHash) &&
                       config.sourceScope.allows(owner.title) &&
                       InjectionState.isSessionCurrent((InjectionState) ((SwitchBooleanSupplier) uidField).target) &&
                       ((TokenHolder) dragInProgressField).token.get() == key.startTime &&
                       sequence.get() == sessionId) {
                        return true;
                    }
                }
            }
        } catch(RuntimeException ex) {
            return false;
        }
        return false;
    }

    /**
     * Same rules as isValid with a supplied config. The extra condition runs before the final
     * sequence recheck.
     */
    public boolean isValidWith(SessionKey key, RoutingConfig config, ConditionalCheck condition) {
        AtomicLong sequence = (AtomicLong) dragState;
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long firstOffset = key.firstOffset;
            SessionOwner owner = key.owner;
            long sessionId = key.lastOffset;
            long delta = elapsedRealtime - firstOffset;

            if(delta >= 0 && delta < 250 && sequence.get() == sessionId && config.isTargetBuild() && config.enabled && config.recognition) {
                if(config.userId == owner.height &&
                   owner.width / 100000 == config.userId &&
                   key.name.equals(config.configHash) &&
                   config.sourceScope.allows(owner.title) &&
                   InjectionState.isSessionCurrent((InjectionState) ((SwitchBooleanSupplier) uidField).target) &&
                   ((TokenHolder) dragInProgressField).token.get() == key.startTime &&
                   condition.getAsBoolean() &&
                   sequence.get() == sessionId) {
                    return true;
                }
            }
        } catch(RuntimeException ex) {
            return false;
        }
        return false;
    }

    // Rethrows checked reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
