/*
 * Reverts the flags and alpha of window layout params when closed. Each WindowEntry records a
 * view, a holder reached from host through a named field, its window manager and params, and the
 * original and applied flags and alpha. close does its restore work at most once per instance. It
 * gathers failures from all entries into one thrown exception.
 */
package unnamed;

import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import java.util.ArrayList;

public final class WindowRestorer implements AutoCloseable {
    public final ArrayList entries;
    public final Object host;
    public boolean restored;

    public WindowRestorer(Object host, ArrayList entries) {
        this.host = host;
        this.entries = entries;
    }

    @Override
    public final void close() {
        try {
            Object host = this.host;
            // ensureReady runs on every close call, even after the restore has already been done.
            WindowReflection.ensureReady();
            if(this.restored) {
                return;
            }
            // The flag is set before any restore work, so a close that failed is not repeated by a
            // later close.
            this.restored = true;

            ArrayList entries = this.entries;
            int i = entries.size() - 1;
            Throwable failure = null;
            // Restore in reverse order, only where the window still carries the values we applied.
            for(; i >= 0; i--) {
                WindowEntry entry = (WindowEntry)entries.get(i);
                View view = entry.view;
                boolean applied = entry.applied;
                Object holder = entry.holder;
                ViewManager viewManager = entry.windowManager;
                WindowManager.LayoutParams layoutParams = entry.params;
                if(applied) {
                    try {
                        // The host's field named by entry.fieldName and the holder's mMainView,
                        // wmParams and mWindowManager are read by reflection. Each must be the
                        // very object recorded, and the current flags must equal the applied ones.
                        if(WindowReflection.findField(host.getClass(), entry.fieldName).get(host) == holder && WindowReflection.findField(holder.getClass(), "mMainView").get(holder) == view && WindowReflection.findField(holder.getClass(), "wmParams").get(holder) == layoutParams && WindowReflection.findField(holder.getClass(), "mWindowManager").get(holder) == viewManager && layoutParams.flags == entry.appliedFlags) {
                            if(layoutParams.alpha == entry.appliedAlpha) {
                                layoutParams.flags = entry.originalFlags;
                                layoutParams.alpha = entry.originalAlpha;
                                // The params are reverted in place, but the window manager is told
                                // only while the view is still attached.
                                if(view.isAttachedToWindow()) {
                                    viewManager.updateViewLayout(view, layoutParams);
                                }
                            }
                        }
                    } catch(ReflectiveOperationException | RuntimeException error) {
                        // A failure on one entry does not stop the rest. The first failure is
                        // thrown at the end, with later ones added to it as suppressed.
                        IllegalStateException wrapped = new IllegalStateException("window_restore_failed", error);
                        if(failure == null) {
                            failure = wrapped;
                        } else {
                            failure.addSuppressed(wrapped);
                        }
                    }
                }
            }
            if(failure != null) {
                throw failure;
            }
        } catch(Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
