/*
 * Creates threads in one of three ways chosen by kind. For kinds 0 to 2, argument is read as the
 * thread name string; for any other kind, it is read as a shared counter used to number the
 * threads.
 */
package unnamed;

import java.io.Serializable;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    public final int kind;

    public final Serializable argument;

    public NamedThreadFactory(int i, Serializable serializable) {
        kind = i;
        argument = serializable;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (kind) {
            case 0: {
                Thread thread = new Thread(runnable, (String) argument);
                // Priority 10 is Thread.MAX_PRIORITY.
                thread.setPriority(10);
                return thread;
            }
            case 1:
            case 2:
                return CommonUtils.newNamedThread(runnable, (String) argument, true);
            default: {
                Thread thread = new Thread(
                        runnable,
                        "TaplusBridge-scope-recording-risk-" + ((AtomicInteger) argument).incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        }
    }
}
