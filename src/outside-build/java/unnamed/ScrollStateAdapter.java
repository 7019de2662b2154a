/*
 * Adapts a GraphicsState to ItemProvider by reading its layout info and viewport size, with
 * reverse swapping the order of the Transform2 arguments.
 */
package unnamed;

public final class ScrollStateAdapter implements ItemProvider {
    public final GraphicsState scrollable;
    public final boolean reverse;
    public ScrollStateAdapter(GraphicsState scrollable, boolean reverse) {
        this.scrollable = scrollable;
        this.reverse = reverse;
    }

    @Override
    public final float getAlpha() {
        return ScrollMath.fraction(this.scrollable.layoutInfo(), this.scrollable.viewportSize());
    }

    @Override
    public final float getScale() {
        return ComposeUtils.computeScale(this.scrollable);
    }

    @Override
    public final int getKind() {
        // The layout size packs two 32-bit values into a long; the low half is used for vertical
        // orientation and the high half otherwise, so (100L << 32) | 200 gives 200 vertically and
        // 100 horizontally.
        return (int) (this.scrollable.layoutInfo().orientation == Orientation.Vertical ? this.scrollable.layoutInfo().size() & 4294967295L : this.scrollable.layoutInfo().size() >> 32);
    }

    @Override
    public final int getCount() {
        // Equals start minus end.
        return -this.scrollable.layoutInfo().end + this.scrollable.layoutInfo().start;
    }

    @Override
    public final Transform2 getTransform() {
        if (this.reverse) {
            return new Transform2(this.scrollable.viewportSize(), 1);
        }
        return new Transform2(1, this.scrollable.viewportSize());
    }

    @Override
    public final Object create(int i, Callback callback) {
        Object scroll = this.scrollable.scroll(hx0.Default, new Callback(this.scrollable, i, null, 1), callback);
        Unit unit = Unit.INSTANCE;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Any result other than the suspended marker is reported as Unit, so callers see either
        // suspension or Unit.
        if (scroll != coroutineSingletons) {
            scroll = unit;
        }
        if (scroll == coroutineSingletons) {
            return scroll;
        }
        return unit;
    }
}
