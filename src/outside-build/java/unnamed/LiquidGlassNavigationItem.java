/*
 * Holds one navigation entry, with value equality, hashing and text output over its label, icon
 * and tag.
 */
package unnamed;

public final class LiquidGlassNavigationItem {

    public final String label;
    public final StaticLayoutParams icon;
    public final String tag;

    public LiquidGlassNavigationItem(String label, StaticLayoutParams icon, String tag) {
        this.label = label;
        this.icon = icon;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof LiquidGlassNavigationItem) {
                LiquidGlassNavigationItem it = (LiquidGlassNavigationItem)other;
                // label and tag are compared with String.equals, so they must be non-null; icon
                // goes through Equality.areEqual.
                if (this.label.equals(it.label) && Equality.areEqual(this.icon, it.icon) && this.tag.equals(it.tag)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // Combines the three hashes with the multiplier 31 in field order. The icon is
        // dereferenced here, so it must be non-null before the item is hashed.
        int result = this.label.hashCode();
        result = result * 31 + this.icon.hashCode();
        result = result * 31 + this.tag.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return Strings.finish(new StringBuilder("LiquidGlassNavigationItem(label=").append(this.label).append(", icon=").append(this.icon).append(", tag="), this.tag, ")");
    }
}
