/*
 * Pairs a RegistryOwner with a HashMap cache that each instance creates empty; neither field is
 * reassigned after construction.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 持有缓存映射及其所属对象的注册表。
 */
public final class ComponentRegistry {

    public final HashMap cache;
    public final RegistryOwner owner;

    static {
        new ConcurrentHashMap();
        ConcurrentHashMap.newKeySet();
    }

    public ComponentRegistry(RegistryOwner owner) {
        this.owner = owner;
        this.cache = new HashMap();
    }
}
