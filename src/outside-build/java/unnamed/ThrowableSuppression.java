/*
 * Looks up Throwable's addSuppressed and getSuppressed methods by reflection once, at class load,
 * and keeps them in two static fields. Each field stays null when no matching method is found.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ThrowableSuppression {
    public static final Method addSuppressedMethod;
    public static final Method getSuppressedMethod;

    static {
        Method method;
        Method[] methods = Throwable.class.getMethods();
        methods.getClass();
        Method getter = null;
        int i = 0;
        while (true) {
            if (i >= methods.length) {
                method = null;
                break;
            }
            Method candidate = methods[i];
            if (Equality.areEqual(candidate.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = candidate.getParameterTypes();
                parameterTypes.getClass();
                // addSuppressed must take exactly one parameter of type Throwable, so any other
                // overload is skipped.
                Class<?> cls = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (Equality.areEqual(cls, Throwable.class)) {
                    method = candidate;
                    break;
                }
            }
            i++;
        }
        addSuppressedMethod = method;
        // getSuppressed is matched by name alone, and the first hit in getMethods order wins.
        for (Method candidate2 : methods) {
            if (Equality.areEqual(candidate2.getName(), "getSuppressed")) {
                getter = candidate2;
                break;
            }
        }
        getSuppressedMethod = getter;
    }
}
