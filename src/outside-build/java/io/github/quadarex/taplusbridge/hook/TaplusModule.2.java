package io.github.quadarex.taplusbridge.hook;

import unnamed.LensHookManager;

// The rest of TaplusModule: the hook groups whose classes are not built yet. Each block goes back
// to its place in TaplusModule.onPackageReady / onSystemServerStarting with its classes.
final class TaplusModule {
    // Lens
    void block() {
            try { Class<?> image = loader.loadClass("com.miui.contentextension.text.cardview.TaplusRecognitionExpandedImageCard");
                Class<?> service = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService");
                Class<?> watcher = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService$AppStateWatcher");
                new LensHookManager(this, image, service).installHooks(image, service, watcher);
                log(Log.INFO, "TaplusBridge", "Lens native image action installed; host version/config checked on use");
            } catch (ReflectiveOperationException | RuntimeException e) {
                log(Log.WARN, "TaplusBridge", "Lens host contract unavailable: " + e.getClass().getSimpleName());
            }
    }
}
