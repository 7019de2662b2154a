/*
 * Holds a current and a saved value, both seeded from the constructor argument, plus a locked flag
 * that starts false. isResolved requires zg0.j to hold between the two values and the flag to be
 * off.
 */
package unnamed;

public final class DualState {
    public final z41 current;
    public final z41 saved;
    public final z41 locked = fp.P(Boolean.FALSE);

    public DualState(Object obj) {
        this.current = fp.P(obj);
        this.saved = fp.P(obj);
    }

    public final boolean isResolved() {
        if (!zg0.j(this.current.getValue(), this.saved.getValue()) || ((Boolean) this.locked.getValue()).booleanValue()) {
            return false;
        }
        return true;
    }
}
