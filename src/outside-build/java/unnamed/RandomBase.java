/*
 * Abstract source of a java.util.Random that subclasses supply; it passes 0 to its parent
 * constructor.
 */
package unnamed;

import java.util.Random;

public abstract class RandomBase extends PlatformHelper {
    public abstract Random getRandom();

    public RandomBase() {
        super(0);
    }
}
