package unnamed;

import java.lang.reflect.Method;
import java.util.function.Supplier;

/**
 * A static getter of the host service found by LensHookManager: kind 0 the picked image
 * (getBitmap), kind 1 the app it came from (getInjectorPackage); null when the call fails.
 */
public final class ReflectiveSupplier implements Supplier {
    public final LensHookManager manager;
    public final int kind;

    public ReflectiveSupplier(LensHookManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public Object get() {
        try {
            return ((Method) (kind == 0 ? manager.displayIdMethod : manager.displayContentField)).invoke(null);
        } catch (ReflectiveOperationException | RuntimeException unavailable) {
            return null;
        }
    }
}
