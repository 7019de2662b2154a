/*
 * Holds a name, seven floats, an item list and a child list in final fields. Equality and hashing
 * compare all ten fields in the same order, and iteration is handed to ItemSetIterator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemSet
extends ItemNode implements Iterable,
KMarkers {
    public final float first;
    public final float second;
    public final float third;
    public final float fourth;
    public final float fifth;
    public final float sixth;
    public final float seventh;
    public final String name;
    public final List items;
    public final List children;

    public ItemSet(String string, float f, float f2, float f3, float f4, float f5, float f6, float f7, List list, ArrayList list2) {
        this.name = string;
        this.first = f;
        this.second = f2;
        this.third = f3;
        this.fourth = f4;
        this.fifth = f5;
        this.sixth = f6;
        this.seventh = f7;
        this.items = list;
        this.children = list2;
    }

    /**
     * Two instances are equal only if they have the same class type, equal names, equal floats and
     * equal lists.
     */
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) return false;
        if (!(object instanceof ItemSet)) return false;
        ItemSet itemSet = (ItemSet)object;
        String string = itemSet.name;
        // Equality.areEqual is used for the name and both lists, so this comparison is made even
        // when a field is null.
        if (!Equality.areEqual(this.name, string)) return false;
        // With float != a NaN field never equals itself, so a copy with NaN is unequal beyond the
        // identity check, while 0.0f and -0.0f compare equal.
        if (this.first != itemSet.first) return false;
        if (this.second != itemSet.second) return false;
        if (this.third != itemSet.third) return false;
        if (this.fourth != itemSet.fourth) return false;
        if (this.fifth != itemSet.fifth) return false;
        if (this.sixth != itemSet.sixth) return false;
        if (this.seventh != itemSet.seventh) return false;
        if (!Equality.areEqual(this.items, itemSet.items)) return false;
        if (!Equality.areEqual(this.children, itemSet.children)) return false;
        return true;
    }

    public final int hashCode() {
        String string = this.name;
        // The name, items and children are dereferenced directly here, so hashCode needs all three
        // to be non-null.
        int n10 = string.hashCode();
        n10 *= 31;
        float f = this.first;
        n10 = Strings.combineHash(f, n10, 31);
        f = this.second;
        n10 = Strings.combineHash(f, n10, 31);
        f = this.third;
        n10 = Strings.combineHash(f, n10, 31);
        f = this.fourth;
        n10 = Strings.combineHash(f, n10, 31);
        f = this.fifth;
        n10 = Strings.combineHash(f, n10, 31);
        f = this.sixth;
        n10 = Strings.combineHash(f, n10, 31);
        f = this.seventh;
        n10 = Strings.combineHash(f, n10, 31);
        List list = this.items;
        // The item hash is added and the sum multiplied by 31; the child hash is then added last
        // without a multiply.
        n10 = (n10 + list.hashCode()) * 31;
        list = this.children;
        int n13 = list.hashCode();
        return n10 + n13;
    }

    @Override
    public final Iterator iterator() {
        // Each call returns a new iterator over this set.
        ItemSetIterator itemSetIterator = new ItemSetIterator(this);
        return itemSetIterator;
    }
}
