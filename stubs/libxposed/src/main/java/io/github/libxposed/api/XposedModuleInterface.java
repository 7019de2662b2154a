// Stand-in for libxposed API 102, written for this project's callers; not the real library.
package io.github.libxposed.api;

/** The callbacks the framework makes into a module. Each does nothing unless overridden. */
public interface XposedModuleInterface {

    /** Given once, when the module is loaded into a process. */
    interface ModuleLoadedParam {
        boolean isSystemServer();

        String getProcessName();
    }

    /** Given when a package's code is ready in the current process. */
    interface PackageReadyParam {
        String getPackageName();

        ClassLoader getClassLoader();
    }

    /** Given in system_server before its services start. */
    interface SystemServerStartingParam {
        ClassLoader getClassLoader();
    }

    default void onModuleLoaded(ModuleLoadedParam param) {
    }

    default void onPackageReady(PackageReadyParam param) {
    }

    default void onSystemServerStarting(SystemServerStartingParam param) {
    }
}
