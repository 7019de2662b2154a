/*
 * Holds drawing state owned by a PageView: an int state and a range state both started from the
 * same integer, a float state, a free value slot and a flag.
 */
package unnamed;

public final class PaintState {
    public final PageView owner;
    public Object value;
    public final Padding intState;
    public final MutableFloatState floatState;
    public final RangeState dashes;
    public boolean flag;

    public PaintState(int i, float f, PageView pageView) {
        this.owner = pageView;
        this.intState = new Padding(i);
        this.floatState = new MutableFloatState(f);
        this.dashes = new RangeState(i);
    }
}
