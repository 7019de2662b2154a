// Stand-in for libxposed service, written for this project's callers; not the real library.
package io.github.libxposed.service;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedInterface;

/**
 * The framework as seen from the module's own app. Remote preferences written here are the ones
 * the hooked side reads through XposedInterface.getRemotePreferences of the same framework.
 */
public final class XposedService {
    private final XposedInterface framework;

    /** A service backed by this framework's remote preference store. */
    public XposedService(XposedInterface framework) {
        if (framework == null) throw new IllegalArgumentException("framework must not be null");
        this.framework = framework;
    }

    /** The writable preferences of this group; the same instance the framework hands out. */
    public SharedPreferences getRemotePreferences(String group) {
        return framework.getRemotePreferences(group);
    }
}
