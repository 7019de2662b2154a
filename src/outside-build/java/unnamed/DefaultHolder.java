/*
 * Holds one shared mm instance, built once at class load from ClockFactory.DEFAULT_FACTORY.
 */
package unnamed;

public abstract class DefaultHolder {
    public static final mm DEFAULT;

    static {
        DEFAULT = new mm((ClockFactory.DEFAULT_FACTORY));
    }
}
