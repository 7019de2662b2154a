package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hooker with three behaviours chosen by mode. What owner, target and helper hold depends on mode,
 * and a mismatched type fails with ClassCastException in intercept.
 */
public final class TaplusHooker2 implements XposedInterface.Hooker {
    public final int mode;
    public final Object owner;
    public final Object target;
    public final Object helper;

    /**
     * Always mode 1: the hook is the target, the accessor the helper, and the handler the owner.
     */
    public TaplusHooker2(ClipboardHook hook, FieldAccessor accessor, Handler handler) {
        this.mode = 1;
        this.target = hook;
        this.helper = accessor;
        this.owner = handler;
    }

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
            case 0: {
                ContextHolder contextHolder = (ContextHolder) owner;
                ClipboardHook hook = (ClipboardHook) target;
                FieldAccessor providerCallerField = (FieldAccessor) helper;
                Object context = chain.getArg(0);
                // The item is consulted only when arg 0 is a Context that contextHolder accepts.
                // Otherwise the call passes through unchanged.
                ClipboardItem current = (context instanceof Context && contextHolder.test((Context) context))
                        ? hook.currentItem() : null;
                // An item that is not fully enabled suppresses the original call
                if (current != null && (!current.enabled || !current.ready)) {
                    return null;
                }
                Object result = chain.proceed();
                if (current != null) {
                    // Static field, read with a null receiver.
                    Object caller = FieldAccessor.readField((Field) providerCallerField.field, null);
                    // Locked on hook so the session check and both writes happen together. They
                    // apply only if the item is still current after the original call.
                    synchronized (hook) {
                        if (hook.session != null && caller != null && hook.isSessionCurrent(hook.currentItem())) {
                            hook.pendingSource = caller;
                            hook.sessionStamp = hook.session.stamp;
                        }
                    }
                }
                return result;
            }
            case 1: {
                ClipboardHook hook = (ClipboardHook) target;
                FieldAccessor providerCallerField = (FieldAccessor) helper;
                Handler mainHandler = (Handler) owner;
                // With nothing pending, the original call runs untouched.
                if (!hook.hasPending) {
                    return chain.proceed();
                }
                Object caller = FieldAccessor.readField((Field) providerCallerField.field, null);
                Object rawEntities = chain.getArg(0);
                // Copied so the posted work is unaffected by later changes to the caller's list.
                // An argument that is not a List becomes an empty list.
                List entityList = rawEntities instanceof List
                        ? new ArrayList((List) rawEntities) : Collections.emptyList();
                // onEntitiesReady always runs on the main thread. From other threads it is posted
                // to mainHandler.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    hook.onEntitiesReady(caller, entityList);
                } else {
                    mainHandler.post(new ActionRunnable(hook, caller, entityList, 4));
                }
                // The original call is skipped while entities are pending
                return null;
            }
            default: {
                XposedModule module = (TaplusModule) owner;
                Method method = (Method) target;
                DragStateHook dragStateHook = (DragStateHook) helper;
                Object result;
                // The original always runs first, and its result is returned even when observing
                // throws.
                result = chain.proceed();
                try {
                    Object flagsArg = chain.getArg(3);
                    // Bit 256 of arg 3 marks a global drag.
                    global = flagsArg instanceof Integer && (((Integer) flagsArg & 256) != 0);
                    module.log(4, "TaplusBridge", "drag stage=observed global=" + global
                            + " accepted=" + (result instanceof IBinder));
                    if (result instanceof IBinder) {
                        IBinder dragToken = (IBinder) result;
                        Object protocolArg = chain.getArg(1);
                        if (protocolArg instanceof Integer) {
                            int protocol = (Integer) protocolArg;
                            Object flagsArg2 = chain.getArg(3);
                            if (flagsArg2 instanceof Integer) {
                                int flags = (Integer) flagsArg2;
                                // Protocol must be in [10000, 100000), with bit 256 set and bit
                                // 4096 clear. For example, flags 256 pass and 4352 fail.
                                if (protocol >= 10000 && protocol < 100000 && (flags & 256) != 0
                                        && (flags & 4096) == 0) {
                                    // The ClipData is read from the hooked method's last
                                    // parameter.
                                    Object data = chain.getArg(method.getParameterCount() - 1);
                                    if (data instanceof ClipData && DropPayload.isSupportedDescription(
                                            ((ClipData) data).getDescription())) {
                                        Object invocationTarget = chain.getThisObject();
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        // The hook thread only posts, carrying the time observed
                                        // here.
                                        dragStateHook.handler.post(new DragObservedTask(dragStateHook,
                                                invocationTarget, dragToken, protocol, elapsedRealtime));
                                        return result;
                                    }
                                    dragStateHook.logRejected("unsupported_content");
                                    return result;
                                }
                            }
                        }
                    }
                    // Reached when an accepted global drag failed the protocol or flags check.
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
