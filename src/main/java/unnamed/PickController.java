package unnamed;

import io.github.quadarex.taplusbridge.hook.TaplusModule;

/**
 * The recognition hooks controller (TaplusModule.recognitionHooks). Only the card store is built;
 * the hooks and their state stay in src/outside-build/java/unnamed/PickController.java until the
 * recognition hooks are built.
 */
public final class PickController {
    public static volatile PickController instance;

    public final TaplusModule module;
    public final ConfigSupplier sourceProvider;
    public final CaptureSession hostBridge;

    public PickController(TaplusModule module, ClassLoader classLoader, ConfigSupplier sourceProvider) throws ClassNotFoundException, NoSuchFieldException, NoSuchMethodException {
        CaptureSession bridge = new CaptureSession(classLoader);
        this.module = module;
        this.sourceProvider = sourceProvider;
        this.hostBridge = bridge;
    }
}
