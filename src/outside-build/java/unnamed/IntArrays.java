/*
 * Provides a shared zero-length int array as a static constant.
 */
package unnamed;

public abstract class IntArrays
{
    public static final int[] EMPTY_INTS;
    
    static {
        new IntStore(0);
        EMPTY_INTS = new int[0];
    }
}
