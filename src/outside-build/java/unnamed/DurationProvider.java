/*
 * Reports the millisecond duration plus the delay as nanoseconds and ignores all three cursor
 * arguments. For example, 300 ms plus 50 ms gives 350,000,000 ns.
 */
package unnamed;

public interface DurationProvider
extends DurationSource {
    public int getDurationMillis();

    @Override
    default public long getDurationNanos(Cursor2 start, Cursor2 end, Cursor2 velocity) {
        int delay = this.getDelayMillis();
        return (this.getDurationMillis() + delay) * 1000000L;
    }

    public int getDelayMillis();
}
