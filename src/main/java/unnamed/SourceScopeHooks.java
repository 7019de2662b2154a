/*
 * Hooks the content extension's source-app scope points through libxposed. The constructor looks
 * up and checks host methods and the mIsForbiddenByUser field by reflection and starts a handler
 * thread; installHooks then attaches HookDispatcher2 callbacks to the app start, blacklist update,
 * list, save, config gate and presentation methods. Every reflected method passes through
 * requireMethod, so a host whose signatures differ fails at construction or installation instead
 * of at call time. currentState supplies the scope, computed once per thread while a probe is
 * active, and the logging helpers write only fixed categories and class names.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.HandlerThread;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;

// Installs source-app scope hooks in the content extension through reflection.
public final class SourceScopeHooks {
    public final TaplusModule module;

    /**
     * The reflected members are checked and made accessible once in the constructor and reused
     * afterwards.
     */
    public final Method appGetInstanceMethod;

    public final Method configGetInstanceMethod;

    public final Method updateBlacklistMethod;

    public final Method updateBlacklistConfigMethod;

    public final Method injectorPackageMethod;

    public final Field forbiddenField;

    /**
     * Runs on the TaplusBridge-source-scope thread started in the constructor.
     */
    public final Handler handler;

    // Last published scope state.
    public volatile SourceScope state;

    /**
     * Its value is used as a ThreadLocal of ProbeState by currentState.
     */
    public final TaggedHolder threadState =
            new TaggedHolder(24);

    public final TaggedRunnable scopeLoader =
            new TaggedRunnable(14, this);

    public boolean hooksInstalled;

    public SourceScopeHooks(TaplusModule module, ClassLoader loader)
            throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        this.module = module;
        Class<?> app = loader.loadClass("com.miui.contentextension.App");
        Class<?> config = loader.loadClass(
                "com.miui.contentextension.data.common.ContentExtensionConfig");
        appGetInstanceMethod = requireMethod(app, "getInstance", true, app);
        configGetInstanceMethod = requireMethod(
                config, "getInstance", true, config, Context.class);
        updateBlacklistMethod = requireMethod(
                config, "updateBlacklistAndProvider", false, void.class);
        updateBlacklistConfigMethod = requireMethod(
                config, "updateBlacklistConfig", false, void.class, List.class);
        injectorPackageMethod = requireMethod(loader.loadClass(
                        "com.miui.contentextension.services.TextContentExtensionService"),
                "getInjectorPackage", true, String.class);
        // The field must be a non-static boolean; anything else is refused through
        // NoSuchFieldException.
        forbiddenField = config.getDeclaredField("mIsForbiddenByUser");
        if (forbiddenField.getType() != boolean.class
                || Modifier.isStatic(forbiddenField.getModifiers())) {
            throw new NoSuchFieldException("scope_forbidden_contract");
        }
        forbiddenField.setAccessible(true);
        // The handler gets a thread of its own, started here, so work posted to it does not run on
        // the constructing thread.
        HandlerThread thread = new HandlerThread("TaplusBridge-source-scope");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * getDeclaredMethod matches exact parameter types and skips inherited methods; the return type
     * is compared by identity, so a subtype or boxed type is a mismatch. On a mismatch this
     * reports it and throws NoSuchMethodException.
     */
    public static Method requireMethod(
            Class<?> type, String name, boolean isStatic, Class<?> returnType,
            Class<?>... parameters) throws NoSuchMethodException {
        Method method = type.getDeclaredMethod(name, parameters);
        if (Modifier.isStatic(method.getModifiers()) != isStatic
                || method.getReturnType() != returnType) {
            ContractReporter.report("scope_method_contract");
            throw new NoSuchMethodException("scope_method_contract");
        }
        // Made accessible so that private host methods can be called and hooked.
        method.setAccessible(true);
        return method;
    }

    /**
     * Example: suffixPresence("gate", true) returns "gate_point_present".
     */
    public static String suffixPresence(String base, boolean present) {
        return base.concat(present ? "_point_present" : "_point_missing");
    }

    /**
     * A null context and a missing package both give false; otherwise readiness depends only on
     * the installed version.
     */
    public static boolean isExtensionReady(Context context) {
        if (context == null) {
            return false;
        }

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.miui.contentextension", 0);
            return PackageNames.isSupportedVersion(
                    info.versionName, info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }

    public final void logSourceScope(
            String stage, String outcome, SourceScope scope, String callerPackage) {
        // Categorize callers before logging.
        try {
            // A null package is checked first because a switch on a null String throws
            // NullPointerException. Only a fixed category is logged, never the raw package name.
            String category = callerPackage == null ? "unknown" : switch (callerPackage) {
                case "org.lsposed.manager" -> "lsposed_manager";
                case "com.resukisu.resukisu" -> "root_manager";
                case "com.android.chrome" -> "chrome";
                default -> PackageNames.isValidPackageName(callerPackage) ? "other" : "unknown";
            };
            // mode is UNKNOWN when no scope is known yet.
            module.log(
                    android.util.Log.INFO,
                    "TaplusBridge",
                    "source scope stage=" + stage
                            + " outcome=" + outcome
                            + " mode=" + (scope == null
                            ? "UNKNOWN" : CommonUtils.policyName(scope.mode))
                            + " source=" + category);
        } catch (RuntimeException ignored) {
            // Logging failures are ignored.
        }
    }

    public final void installHooks(ClassLoader loader) {
        // Hook the source-scope points of the content extension.
        try {
            Class<?> app = loader.loadClass("com.miui.contentextension.App");
            Method appCreate = requireMethod(app, "onCreate", false, void.class);
            // Each HookDispatcher2 gets this object and an index from 0 to 5; the two save methods
            // share index 3 and are told apart only by their hook ids.
            module.hook(appCreate).setId("taplusbridge:source-scope-create")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new HookDispatcher2(this, 0));

            module.hook(updateBlacklistMethod)
                    .setId("taplusbridge:source-scope-update")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new HookDispatcher2(this, 1));

            Class<?> blacklist = loader.loadClass(
                    "com.miui.contentextension.setting.whitelist.utils.BlacklistUtils");
            module.hook(requireMethod(
                            blacklist, "getBlacklistByAllBlacklistAndLocalInstalled",
                            true, List.class, Context.class))
                    .setId("taplusbridge:source-scope-list")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new HookDispatcher2(this, 2));
            for (String methodName : new String[]{
                    "saveBlacklistToSettingProviderIfNeed",
                    "saveBlacklistToSettingProvider"
            }) {
                module.hook(requireMethod(
                                blacklist, methodName, true, void.class,
                                Context.class, List.class))
                        .setId("taplusbridge:source-scope-" + methodName)
                        .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                        .intercept(new HookDispatcher2(this, 3));
            }

            Class<?> config = loader.loadClass(
                    "com.miui.contentextension.data.common.ContentExtensionConfig");
            // getConfigWithUser is matched by exact parameters (Context, String, String, Point)
            // and a String return type.
            Method gate = requireMethod(
                    config, "getConfigWithUser", false, String.class, Context.class,
                    String.class, String.class, Point.class);
            module.hook(gate).setId("taplusbridge:source-scope-gate")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new HookDispatcher2(this, 4));

            Class<?> service = loader.loadClass(
                    "com.miui.contentextension.services.TextContentExtensionService");
            Class<?> callbackType = loader.loadClass(
                    "miui.contentcatcher.sdk.ClientCatcherResult");
            module.hook(requireMethod(
                            service, "initPresentationType", false, boolean.class, callbackType))
                    .setId("taplusbridge:source-scope-presentation")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new HookDispatcher2(this, 5));
        } catch (Throwable t) {
            // Any failure, checked ones such as ClassNotFoundException included, reaches the
            // caller as the original throwable.
            throw rethrowUnchecked(t);
        }
    }

    public final SourceScope currentState(Context context) {
        // Without a per-thread probe the state is read directly; otherwise it is computed once per probe.
        TaskSupplier supplier = new TaskSupplier(1, this, context);
        ProbeState probe = (ProbeState) ((ThreadLocal) threadState.value).get();
        if (probe == null) {
            return (SourceScope) supplier.get();
        }
        // Within a probe the supplier runs once; later calls on the same thread return the same
        // value or rethrow the same exception, so a failure on the first call makes every later
        // call in that probe throw it too.
        if (!probe.computed) {
            probe.computed = true;
            try {
                probe.value = (SourceScope) supplier.get();
            } catch (RuntimeException t) {
                probe.error = t;
            }
        }
        RuntimeException throwable = probe.error;
        if (throwable != null) {
            throw throwable;
        }
        return probe.value;
    }

    /**
     * Only the exception's simple class name is logged, not its message.
     */
    public final void logFailure(Exception t) {
        ((XposedModule) module).log(
                android.util.Log.WARN, "TaplusBridge",
                "Source app scope preserved published state: " + t.getClass().getSimpleName());
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the original throwable is thrown whether checked or
        // not; the return type lets callers write throw rethrowUnchecked(t) so the compiler sees
        // the branch end.
        throw (T) thrown;
    }
}
