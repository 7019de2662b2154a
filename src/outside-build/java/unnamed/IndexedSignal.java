/*
 * A SignalBase that carries one fixed integer index.
 */
package unnamed;

public final class IndexedSignal extends SignalBase {
    public final int index;

    public IndexedSignal(int index) {
        this.index = index;
    }
}
