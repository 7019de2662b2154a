/*
 * Routes every hook through one Hooker class: the constructor fixes an integer kind, an owner
 * object and an extra argument, and intercept switches on kind and casts owner and arg to the
 * types that kind expects. Kind 2 records image-pick launches in the scope capture hook and keeps
 * a thread-local launch context around the call. Kind 3 skips the call when OCR is enabled for a
 * supported host, and kind 4 passes in a stored icon drawable. Kind 5 wraps floating
 * text-selection callbacks, kind 7 rewrites or replaces session intents, and any other kind
 * records the calling package.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.ActionMode;
import android.widget.TextView;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.quadarex.taplusbridge.hook.HostCaptureAction;
import io.github.quadarex.taplusbridge.hook.SessionSource;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Kind, owner and arg are final, so each instance serves one hook for its whole life. The kind
 * must match what owner and arg hold, or the casts in intercept throw ClassCastException, which is
 * rethrown to the hooked caller.
 */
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
        // The single try lets checked exceptions from Field.get and Method.invoke leave intercept,
        // which declares none, through sneakyThrow.
        try {
        switch (kind) {
            case 2: {
                ScopeCaptureHook intentHook = (ScopeCaptureHook) owner;
                // This local shadows the kind field and holds the hooked method's name;
                // "onPickImage" marks the request as an image pick and is the only name that sets
                // a launch context.
                String kind = (String) arg;
                PendingRequest request = null;
                ContextTriple active = null;
                Object context = chain.getThisObject();
                // Receivers that are not valid contexts skip the recording and go straight to the
                // thread-local bookkeeping and proceed.
                if (context instanceof Context
                        && ScopeCaptureHook.isContentExtensionValid((Context) context)) {
                    try {
                        String localPackage = (String) intentHook.injectorPackageMethod.invoke(null);
                        if (PackageNames.isValidPackageName(localPackage)) {
                            long launchAt = SystemClock.elapsedRealtime();
                            // When the thread-local flag is set, the launch is the module's own
                            // delivery: no request is created and no launch context is stored.
                            boolean prepareOnly = (Boolean) intentHook.flagLocal.get();
                            // The module's own delivery counts as launched by the module (a drag replay
                            // of the host drag bridge will too).
                            boolean nativeLaunch = prepareOnly;
                            if (!nativeLaunch) {
                                String injectorIdentity = ScopeCaptureHook.probeIdentity(
                                        (Context) context, localPackage, launchAt);
                                // A null identity means no request is created, but config is still
                                // replaced below.
                                if (injectorIdentity != null) {
                                    request = intentHook.captureStore.createRequest("onPickImage".equals(kind), localPackage, launchAt, injectorIdentity, chain.getArg(0));
                                    WeakReference<PendingRequest> pendingRef = new WeakReference<>(request);
                                    // The 30-second timeout task holds the request only weakly, so
                                    // it does not keep the request reachable once the store lets
                                    // go of it.
                                    intentHook.scheduler.schedule(new DispatchTask2(7, intentHook, pendingRef), 30, TimeUnit.SECONDS);
                                    intentHook.config = null;
                                    ((XposedModule) intentHook.module).log(Log.INFO, "TaplusBridge", "scope link stage=observed reason=native_pick");
                                }
                                if ("onPickImage".equals(kind)) {
                                    active = new ContextTriple((Context) context, chain.getThisObject(), chain.getArg(0));
                                }
                            }
                            // Config is replaced on every launch whose package name is valid,
                            // whether or not a request was created.
                            intentHook.config = new HookConfig(localPackage, launchAt, nativeLaunch, chain.getThisObject(), chain.getArg(0));
                        }
                    } catch (ReflectiveOperationException | RuntimeException failure) {
                        // Reflective or runtime failures are logged, and the hooked method still
                        // runs.
                        intentHook.logFailure("native", failure);
                    }
                }
                // The previous value is saved and put back in finally, so nested calls on one
                // thread restore it. For example, an outer onPickImage sets triple A, an inner
                // call with no triple clears it during its own proceed, and on return A is set
                // again.
                ContextTriple previousLaunch = (ContextTriple) intentHook.stateLocal.get();
                if (active == null) {
                    intentHook.stateLocal.remove();
                } else {
                    intentHook.stateLocal.set(active);
                }
                try {
                    return chain.proceed();
                } finally {
                    // Runs even when proceed throws, completing the request with the generation
                    // that PickController reports for the same receiver and argument.
                    if (request != null) intentHook.captureStore.complete(request, PickController.generationForPick(chain.getThisObject(), chain.getArg(0)));
                    if (previousLaunch == null) {
                        intentHook.stateLocal.remove();
                    } else {
                        intentHook.stateLocal.set(previousLaunch);
                    }
                }
            }
            case 3: {
                PickController outer = (PickController) owner;
                Field eligibilityField = (Field) arg;
                // The field is read from the receiver, and the hooked method is skipped with a
                // null result only when it holds a Context of a supported host whose OCR channel
                // is enabled.
                Object subjectObj = eligibilityField.get(chain.getThisObject());
                if (subjectObj instanceof Context) {
                    Context viewer = (Context) subjectObj;
                    if (outer.isSupportedHost(viewer)
                            && PickerState.read(viewer).channels.isEnabled(CaptureSource.OCR)) {
                        return null;
                    }
                }
                return chain.proceed();
            }
            case 4: {
                PickController beingHooked = (PickController) owner;
                Class icon = (Class) arg;
                CaptureSession store = beingHooked.hostBridge;
                // Only receivers of the class in arg that have a recorded drawable are changed;
                // the hooked method then runs with that drawable as its only argument.
                Drawable icLabel = icon.isInstance(chain.getThisObject())
                        ? (Drawable) store.iconDrawables.get(chain.getThisObject()) : null;
                if (icLabel == null) return chain.proceed();
                Object iconOut = chain.proceed(new Object[]{icLabel});
                String owner = (String) store.iconOwners.get(chain.getThisObject());
                if (owner != null) {
                    store.logEvent("icon_guard", "icon_displayed", owner, 0, 0, null, null);
                }
                return iconOut;
            }
            case 5: {
                String outerTarget = (String) owner;
                AtomicReference<ActionModeTracker> captureHolder = (AtomicReference<ActionModeTracker>) arg;
                Object thisObject = chain.getThisObject();
                if (!(thisObject instanceof TextView)) {
                    return chain.proceed();
                }
                TextView view = (TextView) thisObject;
                Object callbackObj = chain.getArg(0);
                if (!(callbackObj instanceof ActionMode.Callback)) {
                    return chain.proceed();
                }
                ActionMode.Callback callback = (ActionMode.Callback) callbackObj;
                Object typeObj = chain.getArg(1);
                // Only floating action modes started by a TextView whose context belongs to the
                // package held in owner go further.
                if (!(typeObj instanceof Integer)
                        || (Integer) typeObj != ActionMode.TYPE_FLOATING
                        || !outerTarget.equals(view.getContext().getPackageName())) {
                    return chain.proceed();
                }
                ActionModeTracker captureController = captureHolder.get();
                // compareAndSet publishes a single tracker; if another thread stored one first,
                // the loop ends because the holder is no longer null, and that thread's tracker is
                // used.
                if (captureController == null) {
                    ActionModeTracker created = new ActionModeTracker(view.getContext(), outerTarget);
                    while (!captureHolder.compareAndSet(null, created) && captureHolder.get() == null) {
                    }
                    captureController = captureHolder.get();
                }
                int menuType = (Integer) typeObj;
                ActionMode.Callback wrapped = callback;
                // A callback that is already wrapped is not wrapped again, so re-entering this
                // hook never nests wrappers.
                if (!(callback instanceof TranslateActionModeCallback)
                    && captureController != null
                    && menuType == ActionMode.TYPE_FLOATING
                    && TranslateHelper.isEnabled(view, outerTarget)) {
                        wrapped = new TranslateActionModeCallback(view, callback, outerTarget, captureController);
                }
                if (wrapped == callback) {
                    return chain.proceed();
                }
                // Only the callback is replaced; the original type argument is passed on.
                return chain.proceed(new Object[]{wrapped, typeObj});
            }
            case 7: {
                TaplusModule outer = (TaplusModule) owner;
                CommandChannel context = (CommandChannel) arg;
                // The depth counter counts nested entries into this hook, so only the outermost
                // call (nesting 0) substitutes or rewrites results; finally restores it even after
                // an early return.
                int nesting = (Integer) outer.sessionDepth.get();
                outer.sessionDepth.set(nesting + 1);
                try {
                    // Only the outermost call may hand out the pending session intent.
                    if (nesting == 0) {
                        Object launchArgs = chain.getArg(0);
                        if (launchArgs instanceof Context) {
                            Context senderContext = (Context) launchArgs;
                            Object intent = chain.getArg(1);
                            // While a session is active and holds a pending intent, that intent is
                            // returned and the hooked method does not run.
                            if (ResultWindowHooks.isSessionActive(senderContext, intent)) {
                                Object pendingIntent = ((ClickableViewState) ResultWindowHooks.SESSION_HOLDER.get()).pendingIntent;
                                if (pendingIntent != null) {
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
                    // A non-null result that is not an Intent passes through unchanged; null or
                    // Intent results go on to be rewritten.
                    if (result != null && !(result instanceof Intent)) {
                        return result;
                    }
                    Object passthrough = null;
                    try {
                        Object localIntentFinal = chain.getArg(1);
                            // For supported hosts, the result is resolved through the command
                            // channel, and whatever interceptLaunch returns becomes the result.
                            if (outer.isHostSupported(localContextFinal)) {
                            Intent fromService = outer.resolveIntent(localContextFinal, localIntentFinal, (Intent) result, context);
                            return ResultWindowHooks.interceptLaunch(localContextFinal, localIntentFinal, fromService);
                        }
                        // For other hosts the original result is kept only when no session is
                        // active; otherwise null is returned.
                        if (!ResultWindowHooks.isSessionActive(localContextFinal, localIntentFinal)) {
                            passthrough = result;
                        }
                    } catch (Throwable failure) {
                        // probeStarted makes this warning appear once per module instance, however
                        // many calls fail.
                        if (outer.probeStarted.compareAndSet(false, true)) {
                            ((XposedModule) outer).log(Log.WARN, "TaplusBridge",
                                    "Bridge unavailable; original intent preserved: "
                                    + failure.getClass().getSimpleName());
                        }
                        // After a failure the original result is kept only if no session is
                        // active, the intent is not a host capture action, was not issued as a
                        // card, and is not linked to the host bridge (or no recognition hooks
                        // exist); otherwise null is returned.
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
                // Clearing before proceed means a failed package read afterwards leaves no name
                // from an earlier call.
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
            // The failure is rethrown unwrapped, so the hooked caller sees the same exception type
            // the code raised.
            throw sneakyThrow(failure);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable is thrown as is; the
        // RuntimeException return type lets call sites write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
