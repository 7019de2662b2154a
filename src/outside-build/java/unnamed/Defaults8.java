/*
 * When the class loads, sets stable to 0 and calls dn.b(0, 0, 0, 0, 5), discarding its result.
 */
package unnamed;

public abstract class Defaults8 {
    public static final int stable;

    static {
        stable = 0;
        dn.b(0, 0, 0, 0, 5);
    }
}
