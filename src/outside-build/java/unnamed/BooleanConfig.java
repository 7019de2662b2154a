/*
 * Passes its one boolean straight to the Job constructor and adds nothing.
 */
package unnamed;

public final class BooleanConfig extends Job {
    public BooleanConfig(boolean z) {
        super(z);
    }
}
