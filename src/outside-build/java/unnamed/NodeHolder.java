/*
 * Holds an owner, key, content and a mutable index, plus an optional pending value.
 */
package unnamed;

public final class NodeHolder {
    public wk pending;
    public final dl0 owner;
    public final Object key;
    public final Object content;
    public int index;

    public NodeHolder(dl0 owner, int index, Object key, Object content) {
        this.owner = owner;
        this.key = key;
        this.content = content;
        this.index = index;
    }
}
