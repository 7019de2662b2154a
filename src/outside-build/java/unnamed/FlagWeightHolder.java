/*
 * A mutable pair of a float weight and a boolean flag, defaulting to 0 and false.
 */
package unnamed;

public final class FlagWeightHolder {

    public float weight;
    public boolean enabled;
}
