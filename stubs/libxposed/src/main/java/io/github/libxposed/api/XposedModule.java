// Stand-in for libxposed API 102, written for this project's callers; not the real library.
package io.github.libxposed.api;

import android.content.SharedPreferences;

import java.lang.reflect.Executable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Base class of a module. The loader creates the module with the no-argument constructor, attaches
 * a framework with attachFramework, and then makes the XposedModuleInterface callbacks. Every
 * XposedInterface method is passed on to the attached framework.
 */
public abstract class XposedModule implements XposedInterface, XposedModuleInterface {
    private final AtomicReference<XposedInterface> framework = new AtomicReference<>();

    public XposedModule() {
    }

    /**
     * Connects this module to the framework that serves its calls. Attaching the same framework
     * again does nothing; attaching a different one is an error.
     */
    public final void attachFramework(XposedInterface framework) {
        if (framework == null) throw new IllegalArgumentException("framework must not be null");
        if (framework == this) throw new IllegalArgumentException("a module cannot be its own framework");
        if (!this.framework.compareAndSet(null, framework) && this.framework.get() != framework) {
            throw new IllegalStateException("module already attached to another framework");
        }
    }

    private XposedInterface framework() {
        XposedInterface attached = framework.get();
        if (attached == null) throw new IllegalStateException("no framework attached to this module");
        return attached;
    }

    @Override
    public final int getApiVersion() {
        return framework().getApiVersion();
    }

    @Override
    public final HookBuilder hook(Executable origin) {
        return framework().hook(origin);
    }

    @Override
    public final boolean deoptimize(Executable executable) {
        return framework().deoptimize(executable);
    }

    @Override
    public final void log(int priority, String tag, String message) {
        framework().log(priority, tag, message);
    }

    @Override
    public final SharedPreferences getRemotePreferences(String group) {
        return framework().getRemotePreferences(group);
    }
}
