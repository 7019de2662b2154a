/*
 * A named, indexed value whose behaviour all comes from NamedValue.
 */
package unnamed;

public final class ValueKind extends NamedValue {
    public ValueKind(String name, int index) {
        super(name, index);
    }
}
