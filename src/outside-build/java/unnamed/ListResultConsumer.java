/*
 * Receives a list load result for a PageController. The list is copied into an unmodifiable list,
 * and null elements are rejected. Under the controller's lock, loading is cleared. A result whose
 * version no longer matches loadSeq is dropped, and loading restarts if a callback is waiting.
 * Otherwise the result is stored and the waiting callback is detached, then invoked outside the
 * lock.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public final class ListResultConsumer implements Consumer {
    public final PageController owner;
    public final long version;

    public ListResultConsumer(PageController owner, long version) {
        this.owner = owner;
        this.version = version;
    }

    @Override
    public final void accept(Object obj) {
        PageController pageController = this.owner;
        long requestVersion = this.version;
        List list = (List) obj;
        Consumer callback = null;
        List result;
        if (list == null) {
            // A null list is delivered to the callback as an empty list, but stored as null in
            // pendingRules.
            result = Collections.emptyList();
        } else {
            ArrayList elements = new ArrayList(list.size());
            for (Object element : list) {
                Objects.requireNonNull(element);
                elements.add(element);
            }
            result = Collections.unmodifiableList(elements);
        }
        synchronized (pageController.lock) {
            pageController.loading = false;
            if (requestVersion != pageController.loadSeq) {
                if (pageController.resultCallback != null) {
                    // A stale result is never delivered. A waiting callback stays registered for
                    // the new load.
                    pageController.loadPages();
                }
                return;
            }
            pageController.pendingRules = list == null ? null : result;
            Consumer pending = pageController.resultCallback;
            pageController.resultCallback = null;
            callback = pending;
        }
        // The callback runs after the lock is released, so it does not execute while holding the
        // controller's lock.
        if (callback != null) {
            callback.accept(result);
        }
    }
}
