/*
 * Produces SizeConverter instances on demand. Kind 0 seeds each one from Equality.createSeed, and
 * every other kind uses SizeConverter.DEFAULT_SIZE. The two shared constants cover both cases.
 */
package unnamed;

public final class ClockFactory implements Callable2 {
    public static final ClockFactory TIMESTAMP_FACTORY = new ClockFactory(0);
    public static final ClockFactory DEFAULT_FACTORY = new ClockFactory(1);
    public final int kind;

    public ClockFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object create() {
        switch (this.kind) {
            case 0:
                long cur = Equality.createSeed(1308617531);
                return new SizeConverter(cur);
            default:
                long defaultSize = SizeConverter.DEFAULT_SIZE;
                return new SizeConverter(defaultSize);
        }
    }
}
