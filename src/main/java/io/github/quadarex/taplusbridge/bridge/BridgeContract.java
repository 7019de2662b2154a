package io.github.quadarex.taplusbridge.bridge;

/** Defines the authenticated bridge contract. */
public final class BridgeContract {
    /**
     * Package of the host app; only callers whose uid includes this package are served.
     */
    public static final String HOST_PACKAGE = "com.miui.contentextension";
    public static final String APP_PACKAGE = "io.github.quadarex.taplusbridge";

    /**
     * The authority is derived from the app package, so renaming the package changes it.
     */
    public static final String AUTHORITY = APP_PACKAGE + ".bridge";
    public static final String PREPARE = "prepare";

    private BridgeContract() {
    }
}
