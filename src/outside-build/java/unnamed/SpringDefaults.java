/*
 * Holds a shared standard SpringSpec and a TransferFunction built with 13.
 */
package unnamed;

public abstract class SpringDefaults {
    public static final SpringSpec standardSpring = new SpringSpec(0.4f, 0.2f);
    public static final TransferFunction pool;

    static {
        new SpringSpec(0.0f, 0.2f);
        new SpringSpec(0.4f, 1.0f);
        pool = new TransferFunction(13);
    }
}
