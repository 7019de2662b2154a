package io.github.quadarex.taplusbridge.hook;

import unnamed.SourceScopeHooks;
import unnamed.LensHookManager;
import unnamed.BridgeContext;

// The rest of TaplusModule: the hook groups whose classes are not built yet. Each block goes back
// to its place in TaplusModule.onPackageReady / onSystemServerStarting with its classes.
final class TaplusModule {
    // source scope
    void block() {
            try { new SourceScopeHooks(this, loader).installHooks(loader); log(Log.INFO, "TaplusBridge", "Source app scope hooks installed");
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Source app scope unavailable: " + e.getClass().getSimpleName()); }
    }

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

    // drag bridge in the host
    void block() {
            PickController dragCollector = recognitionHooks;
            try { BridgeContext bridge = new BridgeContext(this, loader, dragCollector);
                bridge.attach(loader);
                BridgeContext.current = bridge;
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Drag host unavailable: " + e.getClass().getSimpleName()); }
    }

    // result window
    void block() {
                try { ResultWindowHooks.hookResultWindow(this, loader, apps, info);
                } catch (ReflectiveOperationException | RuntimeException e) { log(Log.INFO, "TaplusBridge", "Result card window hooks unavailable"); }
    }
}
