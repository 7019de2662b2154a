/*
 * Ordered list of wh0 values. The scalar accessors a() and e() delegate to the single element and
 * work only when the list holds exactly one.
 */
package unnamed;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A class representing an array type in Json.
 */
public final class NumericArray extends wh0 implements Iterable {
    public final ArrayList values;

    public NumericArray() {
        this.values = new ArrayList();
    }

    @Override
    public final BigDecimal a() {
        return this.getSingle().a();
    }

    @Override
    public final String e() {
        return this.getSingle().e();
    }

    @Override
    public final boolean equals(Object other) {
        if(other == this) {
            return true;
        }
        return other instanceof NumericArray && ((NumericArray)other).values.equals(this.values);
    }

    /**
     * Returns the sole element. For a size of 0 or 2, it logs an error and returns null, so a()
     * and e() then throw NullPointerException.
     */
    public final wh0 getSingle() {
        ArrayList values = this.values;
        int size = values.size();
        if(size == 1) {
            return (wh0)values.get(0);
        }
        Logger.error(CommonUtils.concat("Array must have size 1, but has size ", size));
        return null;
    }

    @Override
    public final int hashCode() {
        return this.values.hashCode();
    }

    @Override
    public final Iterator iterator() {
        // Returns the list's own iterator, so removals through it change values.
        return this.values.iterator();
    }
}
