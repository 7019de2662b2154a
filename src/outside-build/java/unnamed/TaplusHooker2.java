package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.github.libxposed.api.XposedInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The rest of TaplusHooker2: modes 0 and 1 (the clipboard commerce hook of ClipboardHook) and their
// constructor. They go back into src/main/java/unnamed/TaplusHooker2.java with that hook.
public final class TaplusHooker2 implements XposedInterface.Hooker {
    /**
     * Always mode 1: the hook is the target, the accessor the helper, and the handler the owner.
     */
    public TaplusHooker2(ClipboardHook hook, FieldAccessor accessor, Handler handler) {
        this.mode = 1;
        this.target = hook;
        this.helper = accessor;
        this.owner = handler;
    }

    public Object intercept(XposedInterface.Chain chain) {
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
        }
    }
}
