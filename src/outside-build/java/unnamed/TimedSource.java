/*
 * Describes a source whose value changes over time from a start time; isNotBefore is true for any
 * time at or after that start.
 */
package unnamed;

public interface TimedSource {
    long getStartTime();

    TimedValueBounds getBounds();

    PinchGesture getCursorAt(long time);

    default boolean isNotBefore(long time) {
        return time >= getStartTime();
    }

    boolean isEmpty();

    Object getValueAt(long time);

    Object getValue();
}
