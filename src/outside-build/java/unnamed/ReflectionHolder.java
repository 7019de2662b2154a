package unnamed;

/**
 * Holder for ReflectionFactoryImpl access via Class.forName.
 */
public abstract class ReflectionHolder {
    /**
     * Resolved once during class initialization and never null.
     */
    public static final ReflectionFactoryBase reflectionFactory = init();

    /**
     * Attempts to load kotlin.reflect.jvm.internal.ReflectionFactoryImpl
     * and instantiate it. Falls back to ReflectionFactoryBase() if unavailable.
     */
    private static ReflectionFactoryBase init() {
        ReflectionFactoryBase reflectionFactoryImpl = null;
        try {
            Class<?> clazz = Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl");
            @SuppressWarnings("deprecation")
            Object instance = clazz.newInstance();
            // A loaded class of the wrong type throws ClassCastException, which also takes the
            // fallback.
            reflectionFactoryImpl = (ReflectionFactoryBase) instance;
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            // Falls back to the default factory below
        }

        // Any of the four caught failures leaves the default factory in place, so callers never
        // see a load error.
        return reflectionFactoryImpl != null ? reflectionFactoryImpl : new ReflectionFactoryBase();
    }

    public static ModelClassKey kotlinClassOf(Class jClass) {
        reflectionFactory.getClass();
        // The key wraps jClass directly; the factory is only read, not used to build it.
        return new ModelClassKey(jClass);
    }
}
