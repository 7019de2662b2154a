/*
 * Observer that receives a SessionProvider together with a LifecycleEvent.
 */
package unnamed;

public interface RequestHandler extends EventObserver {
    void handleRequest(SessionProvider provider, LifecycleEvent event);
}
