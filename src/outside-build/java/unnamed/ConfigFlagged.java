/*
 * IndexOptions subtype whose constructor only forwards a value and two flags to the superclass.
 */
package unnamed;

public final class ConfigFlagged extends IndexOptions {
    public ConfigFlagged(final int value, final boolean firstFlag, final boolean secondFlag) {
        super(value, firstFlag, secondFlag);
    }
}
