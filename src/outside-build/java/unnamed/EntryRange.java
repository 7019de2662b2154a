/*
 * Names one group of an EntryTable together with the table version seen at creation, and iterates
 * that group's entries. Equality needs the same table instance, group and version. hashCode leaves
 * version out, which still agrees with equals because equal ranges always share table and group.
 */
package unnamed;

import java.util.Iterator;

public final class EntryRange implements RangeKey, Iterable, ListIteratorMarker {
    public final EntryTable table;
    public final int group;
    public final int version;

    public EntryRange(EntryTable entryTable, int i, int i2) {
        this.table = entryTable;
        this.group = i;
        this.version = i2;
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof EntryRange)) {
            return false;
        }
        EntryRange entryRange = (EntryRange) object;
        return entryRange.group == this.group && entryRange.version == this.version && entryRange.table == this.table;
    }

    @Override
    public final int hashCode() {
        return this.table.hashCode() * 31 + this.group;
    }

    @Override
    public final Iterator iterator() {
        EntryTable entryTable = this.table;
        // Iterating after the table has changed since this range was made raises a
        // concurrent-modification error.
        if (entryTable.version != this.version) {
            GroupIndex.throwConcurrentModification();
        }
        int i = this.group;
        entryTable.checkGroup(i);
        int[] iArr = entryTable.groups;
        // Each group has a five-int record in groups. The iterator starts just after the group
        // index and ends at the group index plus the record's value at offset 3; for example,
        // group 4 with a stored 6 spans 5 to 10.
        return new EntryIterator(entryTable, i + 1, iArr[(i * 5) + 3] + i);
    }
}
