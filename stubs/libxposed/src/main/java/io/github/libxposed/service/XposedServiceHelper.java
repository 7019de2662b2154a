// Stand-in for libxposed service, written for this project's callers; not the real library.
package io.github.libxposed.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the app when the framework's service becomes available or goes away. Until the stand-in
 * loader calls bind(), no listener is called, as on a device without the framework.
 */
public final class XposedServiceHelper {

    public interface OnServiceListener {
        void onServiceBind(XposedService service);

        void onServiceDied(XposedService service);
    }

    private static final List<OnServiceListener> listeners = new ArrayList<>();
    private static XposedService bound;

    private XposedServiceHelper() {
    }

    /** Keeps the listener; if a service is already bound, the listener is told about it at once. */
    public static void registerListener(OnServiceListener listener) {
        if (listener == null) throw new IllegalArgumentException("listener must not be null");
        XposedService current;
        synchronized (XposedServiceHelper.class) {
            listeners.add(listener);
            current = bound;
        }
        if (current != null) listener.onServiceBind(current);
    }

    /**
     * Binds a service and calls onServiceBind on every listener. A service bound before is
     * reported dead first. Binding the bound service again does nothing.
     */
    public static void bind(XposedService service) {
        if (service == null) throw new IllegalArgumentException("service must not be null");
        XposedService previous;
        List<OnServiceListener> targets;
        synchronized (XposedServiceHelper.class) {
            if (bound == service) return;
            previous = bound;
            bound = service;
            targets = new ArrayList<>(listeners);
        }
        if (previous != null) for (OnServiceListener listener : targets) listener.onServiceDied(previous);
        for (OnServiceListener listener : targets) listener.onServiceBind(service);
    }

    /** Drops the bound service, if any, and calls onServiceDied on every listener. */
    public static void unbind() {
        XposedService dead;
        List<OnServiceListener> targets;
        synchronized (XposedServiceHelper.class) {
            dead = bound;
            bound = null;
            targets = new ArrayList<>(listeners);
        }
        if (dead != null) for (OnServiceListener listener : targets) listener.onServiceDied(dead);
    }

    /** Forgets all listeners and the bound service, without calling anyone. */
    public static void reset() {
        synchronized (XposedServiceHelper.class) {
            listeners.clear();
            bound = null;
        }
    }
}
