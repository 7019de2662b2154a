/*
 * Wraps one EntryList created with each holder instance.
 */
package unnamed;

public final class StateHolder {
    public final EntryList state = new EntryList();
}
