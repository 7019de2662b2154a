/*
 * Holds a copy-on-write set of listeners, whose iterators never throw on concurrent change, and a
 * volatile callback activity.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerRegistry {
    public final CopyOnWriteArraySet listeners;
    public volatile BaseActivity callback;

    public ListenerRegistry() {
        this.listeners = new CopyOnWriteArraySet();
    }
}
