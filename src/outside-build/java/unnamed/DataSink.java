/*
 * Interface for a sink that receives keyed values, ranges and ints. begin does nothing by default,
 * and writeEntry passes this sink's key together with the given key to a BiHandler.
 */
package unnamed;

public interface DataSink {
    Object getKey();

    default void begin() {
    }

    default void writeEntry(BiHandler takeStream, Object key) {
        takeStream.handle(this.getKey(), key);
    }

    void setValue(int offset, Object value);

    void addValue(Object value);

    void clear();

    void writeValue(int remaining, Object value);

    void writeRange(int offset, int length, int elemSize);

    void writeInt(int value, int elemSize);

    void release();
}
