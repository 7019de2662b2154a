package unnamed;

import android.app.ActivityOptions;
import android.app.IApplicationThread;
import android.app.ProfilerInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;
import io.github.quadarex.taplusbridge.hook.TaplusModule;
import io.github.quadarex.taplusbridge.runtime.RuntimeLaunchEntry;
import io.github.quadarex.taplusbridge.runtime.RuntimeServer;
import io.github.quadarex.taplusbridge.runtime.RuntimeSnapshot;
import io.github.quadarex.taplusbridge.runtime.SystemPackageOps;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The module's runtime in system_server (TaplusModule.onSystemServerStarting, API 33 and up). It
 * hooks ActivityTaskManagerService.startActivityAsUser: the first start seen means the system
 * context exists, so the runtime server (RuntimeServer) is created on this bridge's own thread and
 * registers its RUNTIME_BIND_V1 receiver; every start is then offered to it (RuntimeLaunchEntry),
 * which consumes the host's RUNTIME_OPEN_V1 intents and opens their ticket's target.
 */
public final class TaplusProbeBridge {
    public static final Uri BRIDGE_URI = Uri.parse("content://io.github.quadarex.taplusbridge.bridge");

    public final TaplusModule module;
    public final Handler handler;
    public volatile Object activityTaskService;
    public volatile RuntimeServer server;
    public Field contextField;
    public Method fromBundleMethod;
    public Method abortMethod;

    public TaplusProbeBridge(TaplusModule module) {
        this.module = module;
        HandlerThread thread = new HandlerThread("TaplusBridge-runtime");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void installHooks(ClassLoader loader) throws ReflectiveOperationException {
        Class<?> service = loader.loadClass("com.android.server.wm.ActivityTaskManagerService");
        Method start = service.getDeclaredMethod("startActivityAsUser", IApplicationThread.class, String.class,
                String.class, Intent.class, String.class, IBinder.class, String.class, int.class, int.class,
                ProfilerInfo.class, Bundle.class, int.class);
        contextField = service.getDeclaredField("mContext");
        if (Modifier.isStatic(start.getModifiers()) || start.getReturnType() != int.class
                || Modifier.isStatic(contextField.getModifiers()) || contextField.getType() != Context.class) {
            throw new NoSuchMethodException("runtime_start_contract");
        }
        contextField.setAccessible(true);
        // The options of a consumed start are aborted, so their callbacks learn it never started.
        fromBundleMethod = ActivityOptions.class.getDeclaredMethod("fromBundle", Bundle.class);
        abortMethod = ActivityOptions.class.getDeclaredMethod("abort");
        module.hook(start).setId("taplusbridge:runtime-start")
                .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                .intercept(new HookDispatcher5(4, this));
        module.log(Log.INFO, "TaplusBridge", "Runtime launch hook installed; server starts with the system context");
    }

    /**
     * Called by the start hook with the caller's identity cleared: true when the runtime consumed
     * the start (a RUNTIME_OPEN_V1 intent of the host, valid ticket or not).
     */
    public boolean handleLaunchIntent(int callingUid, String callingPackage, Integer userId, Intent intent, boolean expectsResult) {
        RuntimeServer current = server;
        if (current == null) current = startServer();
        return RuntimeLaunchEntry.dispatch(current, callingPackage, callingUid, userId == null ? -1 : userId, intent,
                expectsResult ? Boolean.TRUE : null, 0, null);
    }

    private synchronized RuntimeServer startServer() {
        if (server != null) return server;
        try {
            Context context = (Context) contextField.get(activityTaskService);
            if (context == null) return null;
            RuntimeServer created = new RuntimeServer(context, handler,
                    () -> module.getRemotePreferences(RuntimeSnapshot.GROUP),
                    new SystemPackageOps(context, message -> module.log(Log.INFO, "TaplusBridge", message)),
                    message -> module.log(Log.INFO, "TaplusBridge", message));
            created.register();
            server = created;
        } catch (ReflectiveOperationException | RuntimeException e) {
            module.log(Log.WARN, "TaplusBridge", "Runtime server unavailable: " + e.getClass().getSimpleName());
        }
        return server;
    }
}
