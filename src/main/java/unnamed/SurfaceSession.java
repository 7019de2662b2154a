package unnamed;

/**
 * One embedding of the Lens service's page in the panel's SurfaceView: the panel, the service, the
 * request and the page key that SurfaceAttachListener, ActionRunnable kind 7 and DispatchTask2 kind
 * 13 share.
 */
public final class SurfaceSession {
    public LensPanel panel;
    public IServiceCallback service;
    public LensServiceConnection request;
    public String key;
}
