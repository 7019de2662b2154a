/*
 * Intercepts a hooked method through the libxposed hook chain. In the default mode it always runs
 * the original call first and returns that result unchanged, then inspects the arguments to decide
 * whether the drag should be forwarded. A forward needs five things: the result is an IBinder,
 * argument 1 is an int in [10000, 100000), the argument-3 flags have bit 256 set and bit 4096
 * clear, and the last argument is ClipData with a supported description. A match posts a
 * DispatchRunnable to the DragStateHook handler; every other outcome only logs through the module
 * or the DragStateHook.
 */
package unnamed;

import android.content.ClipData;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.reflect.Method;

public final class TaplusHooker2 implements XposedInterface.Hooker {
    public final int mode;
    public final Object owner;
    public final Object target;
    public final Object helper;

    public TaplusHooker2(Object owner, Object target, Object helper, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.target = target;
        this.helper = helper;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        boolean global = false;
        switch (mode) {
            // Modes 0 and 1 (the clipboard commerce hook) stay in src/outside-build/java/unnamed/TaplusHooker2.java.
            default: {
                XposedModule module = (TaplusModule) owner;
                Method method = (Method) target;
                DragStateHook dragStateHook = (DragStateHook) helper;
                Object result;
                // The original call runs before any inspection and outside the try block. Every
                // path below returns this same result, so observing a drag never changes what the
                // caller gets. An exception thrown by proceed itself is not caught here.
                result = chain.proceed();
                try {
                    Object flagsArg = chain.getArg(3);
                    // Bit 256 of argument 3 marks the drag as global. Flags 0x100 and 0x1100 both
                    // give global=true, and 0x1000 gives false.
                    global = flagsArg instanceof Integer && (((Integer) flagsArg & 256) != 0);
                    module.log(Log.INFO, "TaplusBridge", "drag stage=observed global=" + global
                            + " accepted=" + (result instanceof IBinder));
                    if (result instanceof IBinder) {
                        IBinder dragToken = (IBinder) result;
                        Object protocolArg = chain.getArg(1);
                        if (protocolArg instanceof Integer) {
                            int protocol = (Integer) protocolArg;
                            Object flagsArg2 = chain.getArg(3);
                            if (flagsArg2 instanceof Integer) {
                                int flags = (Integer) flagsArg2;
                                // With protocol 12345 and flags 0x100 the drag passes. Flags
                                // 0x1100 fail because bit 4096 is set, and protocol 100000 fails
                                // at the exclusive upper bound.
                                if (protocol >= 10000 && protocol < 100000 && (flags & 256) != 0
                                        && (flags & 4096) == 0) {
                                    // The drag data is read from the hooked Method's last
                                    // parameter, so the index follows that method's own parameter
                                    // count rather than a fixed position.
                                    Object data = chain.getArg(method.getParameterCount() - 1);
                                    if (data instanceof ClipData && DropPayload.isSupportedDescription(
                                            ((ClipData) data).getDescription())) {
                                        Object invocationTarget = chain.getThisObject();
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        // Dispatch is deferred to the hook's handler with the
                                        // receiver, the token, the protocol and the time taken
                                        // just now. The intercepted call therefore returns without
                                        // waiting for the dispatch.
                                        dragStateHook.handler.post(new DispatchRunnable(dragStateHook,
                                                invocationTarget, dragToken, protocol, elapsedRealtime));
                                        return result;
                                    }
                                    dragStateHook.logRejected("unsupported_content");
                                    return result;
                                }
                            }
                        }
                    }
                    // Reached when the token check, the argument types or the protocol and flag
                    // range failed. Only global drags that still produced a token are reported as
                    // rejected; the rest pass silently.
                    if (global && result instanceof IBinder) {
                        dragStateHook.logRejected("source_not_cross_app");
                    }
                } catch (RuntimeException e) {
                    dragStateHook.logFailure(e, "observe");
                }
                return result;
            }
        }
    }
}
