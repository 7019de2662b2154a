/*
 * Relays platform callbacks to the ul owner. Configuration changes go to owner.f, window focus is
 * written into owner.t.c, and both memory callbacks clear owner.g.a and call c() on owner.h.a.
 */
package unnamed;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.view.ViewTreeObserver;

public final class ComponentCallbacksListener implements ComponentCallbacks2, ViewTreeObserver.OnWindowFocusChangeListener {
    public final ul owner;

    public ComponentCallbacksListener(ul owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        this.owner.f(configuration);
    }

    @Override
    public final void onLowMemory() {
        ul owner = this.owner;
        owner.g.a.clear();
        af1 cache = owner.h;
        // Locks on the af1 object itself, so this step never runs at the same time as other code
        // that synchronizes on the same instance.
        synchronized (cache) {
            cache.a.c();
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        ul owner = this.owner;
        owner.g.a.clear();
        af1 cache = owner.h;
        synchronized (cache) {
            cache.a.c();
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        this.owner.t.c.setValue(Boolean.valueOf(hasFocus));
    }
}
