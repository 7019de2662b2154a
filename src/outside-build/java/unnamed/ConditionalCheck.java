/*
 * Evaluates the non-zero kinds of the shared ConditionalCheck supplier, casting first, second and
 * third differently for each kind. Kind 1 works on the main thread only. It hides a matching
 * overlay window by removing its host view and clearing its state, then reports true when the
 * overlay is gone or was never there. Kinds 2, 3 and the default each AND together several checks
 * from left to right, and each check runs only when every earlier check has passed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

// The rest of ConditionalCheck.getAsBoolean(): kinds 1-3 and the default, for the drag overlay,
// scope capture and thaw probe jobs. Kind 0 is built in src/main/java/unnamed/ConditionalCheck.java.
final class ConditionalCheck {
    @Override
    public final boolean getAsBoolean() {
        boolean result = false;
        // result is never changed, so every "return result" below returns false.
        switch (kind) {
            case 1: {
                Object token = first;
                Object content = second;
                String packageName = (String) third;
                DelayCalculator calculator = DelayCalculator.instance;
                if (calculator != null) {
                    BitmapUtil bitmaputil = calculator.helper;
                    bitmaputil.getClass();
                    // Off the main looper's thread this returns false and leaves the overlay
                    // untouched, because the view removal below is done only on the main thread.
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        return result;
                    }
                    OverlayWindow overlaywindow = bitmaputil.overlay;
                    if (overlaywindow != null) {
                        // token must be the identical object, and content must be identical to
                        // either content or originalContent. packageName is compared with equals.
                        // Any mismatch returns false.
                        if (overlaywindow.token != token || overlaywindow.content != content && overlaywindow.originalContent != content || !overlaywindow.packageName.equals(packageName)) {
                            return result;
                        }
                        PreviewCardView host = overlaywindow.host;
                        if (host == null) {
                            // With no host view, the overlay counts as hidden only when it is
                            // neither touchable nor focusable.
                            if (overlaywindow.touchable || overlaywindow.focusable) {
                                return result;
                            }
                        } else {
                            WindowManager windowManager = overlaywindow.windowManager;
                            if (host.isAttachedToWindow()) {
                                if (windowManager == null) {
                                    return result;
                                }
                                // A failed removeViewImmediate is tolerated only if the host ended
                                // up detached anyway.
                                try {
                                    windowManager.removeViewImmediate(host);
                                } catch (RuntimeException ignored) {
                                    if (host.isAttachedToWindow()) {
                                        return result;
                                    }
                                }
                            }
                            // Checked again after removal, because the host may still be attached.
                            // Clearing the state below while the view is still on screen would
                            // orphan it.
                            if (host.isAttachedToWindow()) {
                                return result;
                            }
                            // After the host detaches, the flags are cleared and the preview
                            // bitmap is recycled and dropped. Nulling host, windowManager and
                            // layoutParams sends a later call down the host == null branch. That
                            // branch returns true because both flags are now false.
                            overlaywindow.touchable = false;
                            overlaywindow.focusable = false;
                            Bitmap preview = host.previewBitmap;
                            if (preview != null) {
                                preview.recycle();
                                host.previewBitmap = null;
                            }
                            overlaywindow.host = null;
                            overlaywindow.windowManager = null;
                            overlaywindow.layoutParams = null;
                            bitmaputil.logEvent("overlay_hidden_for_link_probe", null);
                        }
                    }
                }
                // Reached when there is no DelayCalculator instance, when there is no overlay,
                // when a host-less overlay has both flags false, or after the host was removed.
                return true;
            }

            case 2: {
                ScopeCaptureBridge bridge = (ScopeCaptureBridge) first;
                GestureSession session = (GestureSession) second;
                CallSession callSession = (CallSession) third;
                // callSession.isActive() runs only if bridge.isOwnerCurrent(session) is true.
                return bridge.isOwnerCurrent(session) && callSession.isActive() ? true : result;
            }

            case 3: {
                ScopeCaptureBridge scopecapturebridge = (ScopeCaptureBridge) first;
                GestureSession session = (GestureSession) second;
                ConditionSupplier condition = (ConditionSupplier) third;
                // condition.getAsBoolean() comes last, so it runs only when recording is allowed
                // and the device for primaryHost's userId is interactive.
                return scopecapturebridge.canRecord(session) && ScopeCaptureBridge.isDeviceInteractive(scopecapturebridge.primaryHost.module.userId) && condition.getAsBoolean() ? true : result;
            }

            default: {
                ProbeCondition condition = (ProbeCondition) first;
                Context context = (Context) second;
                String name = (String) third;
                // The interrupt check comes first, so an interrupted thread gets false without
                // evaluating the condition or the unlock lookup.
                return !Thread.currentThread().isInterrupted() && condition.getAsBoolean() && AppUnlocker.isUnlocked(context, name) ? true : result;
            }
        }
    }
}
