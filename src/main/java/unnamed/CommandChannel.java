package unnamed;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * The getters of the host's recommendation card (TextRecommendationInfo) that TaplusModule reads:
 * its kind, package, intent link and detail URL. Each must be a public instance method returning
 * String; otherwise the recommendation hook is not installed.
 */
public final class CommandChannel {
    public final Class<?> infoClass;
    public final Method kindGetter;
    public final Method packageGetter;
    public final Method linkGetter;
    public final Method sourceUrlGetter;

    public CommandChannel(Class<?> info) throws NoSuchMethodException {
        infoClass = info;
        kindGetter = getter(info, "getCategory");
        packageGetter = getter(info, "getPackageName");
        linkGetter = getter(info, "getIntent");
        sourceUrlGetter = getter(info, "getDetailUrl");
    }

    private static Method getter(Class<?> info, String name) throws NoSuchMethodException {
        Method method = info.getMethod(name);
        if (Modifier.isStatic(method.getModifiers()) || method.getReturnType() != String.class) {
            throw new NoSuchMethodException("recommendation_" + name + "_contract");
        }
        return method;
    }
}
