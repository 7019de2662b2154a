package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.quadarex.taplusbridge.hook.HostCaptureAction;
import io.github.quadarex.taplusbridge.hook.SessionSource;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.reflect.Method;

public final class HookDispatcher implements XposedInterface.Hooker {

    public final int kind;
    public final Object owner;
    public final Object arg;

    public HookDispatcher(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final Object intercept(XposedInterface.Chain chain) {
        try {
        switch (kind) {
            case 7: {
                TaplusModule outer = (TaplusModule) owner;
                CommandChannel context = (CommandChannel) arg;
                // The depth counts nested calls on this thread. Only depth 0 does any bridging,
                // and finally restores the previous depth even when a branch returns early.
                int nesting = (Integer) outer.sessionDepth.get();
                outer.sessionDepth.set(nesting + 1);
                try {
                    // Only the outermost call may hand out the pending session intent.
                    if (nesting == 0) {
                        Object launchArgs = chain.getArg(0);
                        if (launchArgs instanceof Context) {
                            Context senderContext = (Context) launchArgs;
                            Object intent = chain.getArg(1);
                            if (ResultWindowHooks.isSessionActive(senderContext, intent)) {
                                Object pendingIntent = ((ClickableViewState) ResultWindowHooks.SESSION_HOLDER.get()).pendingIntent;
                                if (pendingIntent != null) {
                                    // When a session is active and holds a pending intent, that
                                    // intent is returned without calling the original method.
                                    return pendingIntent;
                                }
                            }
                        }
                    }
                    Object result = chain.proceed();
                    if (nesting != 0) {
                        return result;
                    }
                    Object receiverContext = chain.getArg(0);
                    if (!(receiverContext instanceof Context)) {
                        return result;
                    }
                    Context localContextFinal = (Context) receiverContext;
                    // A non-null result that is not an Intent is returned as it stands.
                    if (result != null && !(result instanceof Intent)) {
                        return result;
                    }
                    Object passthrough = null;
                    try {
                        Object localIntentFinal = chain.getArg(1);
                            if (outer.isHostSupported(localContextFinal)) {
                            Intent fromService = outer.resolveIntent(localContextFinal, localIntentFinal, (Intent) result, context);
                            // For a supported host the result is always replaced by what
                            // interceptLaunch returns.
                            return ResultWindowHooks.interceptLaunch(localContextFinal, localIntentFinal, fromService);
                        }
                        // For an unsupported host the result is kept only when no session is
                        // active. Otherwise null is returned.
                        if (!ResultWindowHooks.isSessionActive(localContextFinal, localIntentFinal)) {
                            passthrough = result;
                        }
                    } catch (Throwable failure) {
                        if (outer.probeStarted.compareAndSet(false, true)) {
                            ((XposedModule) outer).log(Log.WARN, "TaplusBridge",
                                    "Bridge unavailable; original intent preserved: "
                                    + failure.getClass().getSimpleName());
                        }
                        // After a failure the original result is kept only when no session is
                        // active, the intent is not excluded, it is not an issued card, and it is
                        // not linked to the host bridge. Every other case returns null.
                        if (!ResultWindowHooks.isSessionActive(localContextFinal, chain.getArg(1))
                                && !HostCaptureAction.isAction(chain.getArg(1))) {
                            Object launchIntent = chain.getArg(1);
                            if (!CaptureSession.issuedCards.contains(launchIntent)) {
                                if (outer.recognitionHooks != null) {
                                    PickController hooks = outer.recognitionHooks;
                                    if (!hooks.hostBridge.isLinked(chain.getArg(1))) {
                                        passthrough = result;
                                    }
                                } else {
                                    passthrough = result;
                                }
                            }
                        }
                    }
                    return passthrough;
                } finally {
                    outer.setSessionDepth(nesting);
                }
            }
            default: {
                TaplusModule outer = (TaplusModule) owner;
                Method getCallingPackage = (Method) arg;
                // The value is cleared before the original runs, so a failed lookup never leaves a
                // stale package behind.
                outer.sourceHolder.clear();
                Object result = chain.proceed();
                try {
                    SessionSource holder = outer.sourceHolder;
                    // The method is invoked with a null receiver, so it must be static. Names that
                    // fail the package name check are stored as null.
                    String raw = (String) getCallingPackage.invoke(null);
                    holder.captured(raw);
                } catch (ReflectiveOperationException ignored) {
                    outer.sourceHolder.clear();
                }
                return result;
            }
        }
        } catch (Throwable failure) {
            // Throwables from chain.proceed() and from failed casts reach the caller as they were
            // thrown, without wrapping.
            throw sneakyThrow(failure);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable escape intercept unchanged. The
        // RuntimeException return type exists only so callers can write "throw sneakyThrow(...)".
        // The method never returns normally.
        throw (T) thrown;
    }
}
