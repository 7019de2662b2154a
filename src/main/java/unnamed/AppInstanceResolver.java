package unnamed;

import java.lang.reflect.Method;
import java.util.function.Supplier;

/**
 * A static getter of the host called with no arguments; kind 1: the service's getInjectorPackage,
 * the app the shown recognition came from (the visibility hook). Null when the call fails.
 */
public final class AppInstanceResolver implements Supplier<Object> {
    public final int kind;
    public final Method getter;

    public AppInstanceResolver(int kind, Method getter) {
        this.kind = kind;
        this.getter = getter;
    }

    @Override
    public Object get() {
        try {
            return getter.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
