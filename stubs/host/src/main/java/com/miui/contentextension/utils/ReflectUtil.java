// Stand-in for the host app's com.miui.contentextension.utils.ReflectUtil: only the members this module's hooks look up; not the real class.
package com.miui.contentextension.utils;

import java.lang.reflect.Method;

public final class ReflectUtil {
    private ReflectUtil() {
    }

    /**
     * Static: calls target's method name (declared on its class or a superclass) with args;
     * null when there is none or the call fails.
     */
    public static Object callObjectMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args) {
        if (target == null) return null;
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method.invoke(target, args);
            } catch (NoSuchMethodException next) {
                // look in the superclass
            } catch (ReflectiveOperationException | RuntimeException failed) {
                return null;
            }
        }
        return null;
    }
}
