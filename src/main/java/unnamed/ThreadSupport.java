package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Daemon threads: for the Lens service kind 8 the session worker and 9 the upload timeout; kind 15
 * the selection menu's bridge queries (ActionModeTracker).
 */
public final class ThreadSupport implements ThreadFactory {
    public final int kind;

    public ThreadSupport(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, kind == 15 ? "TaplusBridge-selection-actions"
                : kind == 8 ? "TaplusBridge-Lens-session" : "TaplusBridge-Lens-upload-timeout");
        thread.setDaemon(true);
        return thread;
    }
}
