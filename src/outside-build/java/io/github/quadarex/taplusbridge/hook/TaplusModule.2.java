package io.github.quadarex.taplusbridge.hook;

import unnamed.ReflectionUtil;
import unnamed.AppInstanceResolver;
import unnamed.ScopeCaptureHook;

// The rest of TaplusModule: the hook groups whose classes are not built yet. Each block goes back
// to its place in TaplusModule.onPackageReady / onSystemServerStarting with its classes.
final class TaplusModule {
    // recognition (PickController) and scope capture
    void block() {
            ConfigSupplier supplier = new ConfigSupplier(3, this);
            PickController ai = null;
            try { if (getApiVersion() == 102) { ai = new PickController(this, loader, supplier);
                    ai.installHooks(loader);
                    PickController.instance = ai;
                }
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Recognition hooks unavailable: " + e.getClass().getSimpleName());
                ai = null;
            }
            // This is published after the attempt and is null when installation failed.
            // resolveIntent and the drag bridge both accept null.
            recognitionHooks = ai;
            try { new ScopeCaptureHook(this, loader).hookService(loader); log(Log.INFO, "TaplusBridge", "Scope capture host delivery installed");
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Scope capture host unavailable: " + e.getClass().getSimpleName()); }
    }

    // menu retention, visibility
    void block() {
            boolean retentionInstalled = false;
            try { Class<?> service = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService");
                Class<?> callback = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService$1");
                Class<?> clientResult = loader.loadClass("miui.contentcatcher.sdk.ClientCatcherResult");
                Method received = callback.getDeclaredMethod("onContentReceived", clientResult);
                // this$0 is the outer-instance field of the host's anonymous callback class. It
                // must be non-static and typed as the service.
                Field outer = callback.getDeclaredField("this$0");
                Field result = service.getDeclaredField("mCatcherResult");
                Field finished = service.getDeclaredField("sIsTaskFinished");
                // Every member is validated before the first hook is placed, so a contract
                // mismatch installs none of the retention hooks.
                if (Modifier.isStatic(received.getModifiers()) || received.getReturnType() != void.class
                        || Modifier.isStatic(outer.getModifiers()) || outer.getType() != service
                        || !Modifier.isStatic(result.getModifiers()) || result.getType() != clientResult
                        || !Modifier.isStatic(finished.getModifiers()) || finished.getType() != boolean.class) {
                    throw new NoSuchMethodException("recognition_retention_contract");
                }
                Method[] serviceSources = new Method[2];
                String[] serviceSourceNames = {"getInjectorPackage", "getInjectorActivity"};
                for (int index = 0; index < serviceSources.length; index++) {
                    serviceSources[index] = service.getDeclaredMethod(serviceSourceNames[index]);
                    if (!Modifier.isStatic(serviceSources[index].getModifiers()) || serviceSources[index].getReturnType() != String.class)
                        throw new NoSuchMethodException("recognition_retention_source_contract");
                }
                Method[] boundaries = new Method[3];
                String[] boundaryNames = {"onStartPick", "cancelTask", "onDestroy"};
                for (int index = 0; index < boundaries.length; index++) {
                    boundaries[index] = service.getDeclaredMethod(boundaryNames[index]);
                    if (Modifier.isStatic(boundaries[index].getModifiers()) || boundaries[index].getReturnType() != void.class)
                        throw new NoSuchMethodException("recognition_retention_boundary_contract");
                    boundaries[index].setAccessible(true);
                }
                received.setAccessible(true);
                hook(received).setId("taplusbridge:recognition-retain-control")
                        .setExceptionMode(ExceptionMode.PROTECTIVE)
                        .intercept(new TaplusHooker(this, 0));
                // Each boundary method gets its own id suffix, so the three clear hooks do not
                // share an id.
                for (int index = 0; index < boundaries.length; index++) {
                    hook(boundaries[index]).setId("taplusbridge:recognition-retain-clear:" + boundaryNames[index])
                            .setExceptionMode(ExceptionMode.PROTECTIVE)
                            .intercept(new DispatchHook(0));
                }
                log(Log.INFO, "TaplusBridge", "Recognition menu retention host hook installed");
                retentionInstalled = true;
            } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Recognition menu retention host hook unavailable"); }
            // The visibility hook is only installed on top of a working retention hook.
            if (retentionInstalled) {
                ExecutorService executor = ReflectionUtil.executor;
                try { Method show = loader.loadClass("com.miui.contentextension.text.floatview.TaplusSplashFloatView")
                            .getDeclaredMethod("showRecognizeFloatView");
                    Method appPackage = loader.loadClass("com.miui.contentextension.services.TextContentExtensionService")
                            .getDeclaredMethod("getInjectorPackage");
                    if (Modifier.isStatic(show.getModifiers()) || show.getReturnType() != void.class
                            || !Modifier.isStatic(appPackage.getModifiers()) || appPackage.getReturnType() != String.class) {
                        throw new NoSuchMethodException("recognition_visible_contract");
                    }
                    show.setAccessible(true);
                    appPackage.setAccessible(true);
                    hook(show).setId("taplusbridge:recognition-visible")
                            .setExceptionMode(ExceptionMode.PROTECTIVE)
                            .intercept(new HookDispatcher5(0, new AppInstanceResolver(1, appPackage)));
                    log(Log.INFO, "TaplusBridge", "Recognition visibility host hook installed");
                } catch (ReflectiveOperationException | RuntimeException e) { log(Log.WARN, "TaplusBridge", "Recognition visibility host hook unavailable");
                }
            }
    }
}
