/*
 * Relates a long value to a triple of Cursor2 arguments. combine measures the three cursors and
 * immediately resolves the measured value against those same three.
 */
package unnamed;

public interface ValueOperator {
    long measure(Cursor2 weight, Cursor2 mean, Cursor2 variance);

    Cursor2 resolve(long value, Cursor2 weight, Cursor2 mean, Cursor2 variance);

    Cursor2 restore(long value, Cursor2 weight, Cursor2 mean, Cursor2 variance);

    boolean isReversed();

    default Cursor2 combine(Cursor2 weight, Cursor2 mean, Cursor2 variance) {
        return resolve(measure(weight, mean, variance), weight, mean, variance);
    }
}
