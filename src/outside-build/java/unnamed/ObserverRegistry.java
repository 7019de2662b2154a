/*
 * Indexes observer methods by lifecycle event and calls them by reflection. The constructor keeps
 * the caller's method-to-event map and inverts it into one list of methods per event.
 * dispatchEvent then runs one such list against a target object, choosing the arguments from each
 * method's callType.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ObserverRegistry {

    public final HashMap methodEvents;
    public final HashMap eventMethods;

    /**
     * The given map is kept as it is, not copied, and each event's list follows the map's
     * iteration order.
     */
    public ObserverRegistry(HashMap hashMap) {
        this.methodEvents = hashMap;
        HashMap hashMap2 = new HashMap();
        this.eventMethods = hashMap2;
        // 构建事件到观察方法列表的反向映射
        for (Map.Entry entry : ((Set<Map.Entry>) this.methodEvents.entrySet())) {
            LifecycleEvent event = (LifecycleEvent) entry.getValue();
            List list = (List) hashMap2.get(event);
            if (list == null) {
                list = new ArrayList();
                hashMap2.put(event, list);
            }
            list.add((ObserverMethod) entry.getKey());
        }
    }

    public static void dispatchEvent(List list, SessionProvider sessionProvider, LifecycleEvent event, Object obj) {
        if (list != null) {
            // Methods run from the last list entry to the first; a failure wraps its cause in a
            // RuntimeException and ends the loop, so later entries are not called.
            for (int i = list.size() - 1; i >= 0; i--) {
                ObserverMethod observerMethod = (ObserverMethod) list.get(i);
                Method method = observerMethod.method;
                try {
                    int callType = observerMethod.callType;
                    // callType 0 passes no arguments (a null argument array counts as empty), 1
                    // passes sessionProvider, 2 passes sessionProvider and event, and any other
                    // value is skipped.
                    if (callType != 0) {
                        if (callType != 1) {
                            if (callType == 2) {
                                method.invoke(obj, sessionProvider, event);
                            }
                        } else {
                            method.invoke(obj, sessionProvider);
                        }
                    } else {
                        method.invoke(obj, null);
                    }
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Failed to call observer method", e.getCause());
                } catch (IllegalAccessException e2) {
                    throw new RuntimeException(e2);
                }
            }
        }
    }
}
