// Stand-in for libxposed API 102, written for this project's callers; not the real library.
package io.github.libxposed.api;

import android.content.SharedPreferences;

import java.lang.reflect.Executable;
import java.util.List;

/**
 * What a module can ask of the framework: its API version, hooks, deoptimization, logging and
 * remote preferences.
 */
public interface XposedInterface {

    /** How the framework treats a Throwable thrown by a hooker. */
    enum ExceptionMode {
        /**
         * The exception is logged and the call goes on as if the hooker were not there. An
         * exception that only passed through from proceed() is not the hooker's fault and is
         * still thrown to the caller.
         */
        PROTECTIVE,
        /** The exception reaches the caller of the hooked method unchanged. */
        PASSTHROUGH
    }

    /** Code placed around a hooked method or constructor. */
    interface Hooker {
        /**
         * Called in place of the hooked executable. Call chain.proceed() to run the rest of the
         * chain and finally the original; the returned value is what the caller gets.
         */
        Object intercept(Chain chain) throws Throwable;
    }

    /** One call of a hooked executable, as seen by one hooker. */
    interface Chain {
        /** The receiver, or null for a static method. */
        Object getThisObject();

        /** Argument number index of this call. */
        Object getArg(int index);

        /** All arguments of this call, read-only. */
        List<Object> getArgs();

        /**
         * Runs the next hooker, or the original, with the current arguments. Whatever the rest of
         * the chain throws is rethrown unchanged, checked exceptions included.
         */
        Object proceed();

        /** As proceed(), with these arguments in place of the current ones. */
        Object proceed(Object[] args);
    }

    /** Built by hook(); nothing is installed until intercept() is called. */
    interface HookBuilder {
        HookBuilder setId(String id);

        HookBuilder setExceptionMode(ExceptionMode mode);

        /** Installs the hooker on the executable given to hook(). */
        HookHandle intercept(Hooker hooker);
    }

    /** An installed hook. */
    interface HookHandle {
        Executable getExecutable();

        String getId();

        /** Removes the hook; later calls no longer pass through its hooker. */
        void unhook();
    }

    /** The framework's API version; the callers require 102. */
    int getApiVersion();

    /** Starts a hook on a method or constructor. */
    HookBuilder hook(Executable origin);

    /** Asks the runtime to stop inlining callers of the executable; true on success. */
    boolean deoptimize(Executable executable);

    /** Writes a line to the framework log; priority uses android.util.Log's levels. */
    void log(int priority, String tag, String message);

    /** The preferences the module app stored for this group through XposedService. */
    SharedPreferences getRemotePreferences(String group);
}
