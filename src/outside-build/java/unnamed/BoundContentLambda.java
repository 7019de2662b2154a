/*
 * Holds a content object, five values and a flag word, and replays them into content.j together
 * with the composer passed to h.
 */
package unnamed;

public final class BoundContentLambda implements t50 {
    public final wk content;
    public final Object first;
    public final Boolean flag;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int changedFlags;

    public BoundContentLambda(wk content, Object first, Boolean flag, Object second, Object third, Object fourth, int changedFlags) {
        this.content = content;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object h(Object arg, Object changedArg) {
        l60 composer = (l60) arg;
        ((Integer) changedArg).intValue();
        // changedArg is cast and unboxed but its value is discarded: a non-Integer fails with
        // ClassCastException and null with NullPointerException. The stored flags go through wo.a0
        // and then get bit 0 set.
        int flags = wo.a0(this.changedFlags) | 1;
        this.content.j(this.first, this.flag, this.second, this.third, this.fourth, composer, flags);
        return z82.a;
    }
}
