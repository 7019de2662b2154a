/*
 * Pairs a label with a BiHandler merger and an expandable flag; the constructors chain down to the
 * two-argument one. Without a merger, a DefaultMerger(29) is used, and the label-and-int
 * constructor also sets expandable to true.
 */
package unnamed;

public final class AccessibilityKey {

    public final String label;

    public boolean expandable;

    public final BiHandler merger;

    public AccessibilityKey(String label, BiHandler merger) {
        this.label = label;
        this.merger = merger;
    }

    public AccessibilityKey(String label) {
        this(label, new DefaultMerger(29));
    }

    public AccessibilityKey(String label, int variant) {
        this(label);
        expandable = true;
    }

    public AccessibilityKey(String label, boolean expandable, BiHandler accessibilityKeySetter) {
        this(label, accessibilityKeySetter);
        this.expandable = expandable;
    }

    @Override
    public String toString() {
        return "AccessibilityKey: " + label;
    }
}
