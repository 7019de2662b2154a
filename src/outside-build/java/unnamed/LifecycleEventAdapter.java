/*
 * Adapts lifecycle events to one of three targets, chosen by the constructor used and stored in
 * type. Type 0 sends start, resume and stop to a LifecycleCallbacks and then passes the event on
 * to an optional next RequestHandler. Type 1 waits for ON_START, removes itself from its
 * LifecycleHost and then calls onStarted on its target. Type 2 runs the EventCallbacks cached for
 * the owner's class, once for the event itself and once for ON_ANY.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;

public final class LifecycleEventAdapter implements RequestHandler {
    public final int type;
    public final Object source;
    public final Object target;

    public LifecycleEventAdapter(LifecycleCallbacks i, RequestHandler adapter) {
        this.type = 0;
        this.source = i;
        this.target = adapter;
    }

    public LifecycleEventAdapter(LifecycleListener owner) {
        this.type = 2;
        this.source = owner;
        // The callbacks are looked up by the owner's runtime class and built with createInfo only
        // when the map has no entry.
        ObserverRegistry cache0 = ObserverRegistry.INSTANCE;
        Class ownerClass = owner.getClass();
        EventCallbacks cache = (EventCallbacks)cache0.callbackMap.get(ownerClass);
        if (cache == null) {
            cache = cache0.createInfo(ownerClass, null);
        }

        this.target = cache;
    }

    public LifecycleEventAdapter(BoundedCache target, LifecycleHost lifecycle) {
        this.type = 1;
        this.source = lifecycle;
        this.target = target;
    }

    @Override
    public final void onStateChanged(SessionProvider source, LifecycleEvent event) {
        switch(this.type) {
            case 0:
                LifecycleCallbacks callbacks = (LifecycleCallbacks)this.source;
                // ON_CREATE, ON_PAUSE and ON_DESTROY call nothing on the callbacks but are still
                // passed on. ON_ANY and unknown events throw and return before anything is passed
                // on.
                switch(event) {
                    case ON_CREATE:
                        break;
                    case ON_START:
                        callbacks.onStart(source);
                        break;
                    case ON_RESUME:
                        callbacks.onResume(source);
                        break;
                    case ON_PAUSE:
                        break;
                    case ON_STOP:
                        callbacks.onStop(source);
                        break;
                    case ON_DESTROY:
                        break;
                    case ON_ANY:
                        TransferFunction.throwIllegalArgument("ON_ANY must not been send by anybody");
                        return;
                    default:
                        TransferFunction.throwInternalErrorDefault();
                        return;
                }

                // The next handler is optional and is called after the callbacks have run.
                RequestHandler next = (RequestHandler)this.target;
                if (next != null) {
                    next.onStateChanged(source, event);
                }
                break;
            case 1:
                // Only ON_START does anything. The adapter is removed from the host before
                // onStarted runs on the target.
                if (event == LifecycleEvent.ON_START) {
                    LifecycleHost lifecycle = (LifecycleHost)this.source;
                    lifecycle.removeObserver(this);
                    ((BoundedCache)this.target).onStarted();
                }
                break;
            default:
                // The list for the event runs first and the ON_ANY list second, both with the same
                // source, event and owner.
                HashMap eventMethods = ((EventCallbacks)this.target).eventMethods;
                EventCallbacks.dispatchEvent((List)eventMethods.get(event), source, event, this.source);
                EventCallbacks.dispatchEvent((List)eventMethods.get(LifecycleEvent.ON_ANY), source, event, this.source);
        }

    }
}
