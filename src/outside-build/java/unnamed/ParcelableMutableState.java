/*
 * Implements a snapshot-aware mutable state that can go into a Parcel. Values live in a chain of
 * ValueNode records: reads resolve the right record through SnapshotManager.readRecord, and writes
 * go through a writable record taken under SnapshotManager.lock, followed by a write notification.
 * The MutationPolicy decides when a write counts as a change and when two concurrent writes can
 * merge. Parceling writes the current value followed by a code for the policy.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableMutableState extends AtomicFlagsBase implements Parcelable, StateHolderSource {
    public final MutationPolicy policy;
    public ValueNode stateRecord;

    /**
     * The first record is tagged with the current snapshot's id. Outside the root snapshot, a
     * second record with id 1 and the same value is chained after it.
     */
    public ParcelableMutableState(Object obj, MutationPolicy policy2) {
        this.policy = policy2;
        Snapshot snapshot = SnapshotManager.currentSnapshot();
        ValueNode record = new ValueNode(snapshot.getId(), obj);
        if (!(snapshot instanceof RootSnapshot)) {
            record.next = new ValueNode(1L, obj);
        }
        this.stateRecord = record;
    }

    @Override
    public final SnapshotRecord getFirstStateRecord() {
        return this.stateRecord;
    }

    @Override
    public final SnapshotRecord mergeRecords(SnapshotRecord previous, SnapshotRecord current, SnapshotRecord applied) {
        ValueNode previousRecord = (ValueNode) previous;
        if (this.policy.equivalent(((ValueNode) current).value, ((ValueNode) applied).value)) {
            return current;
        }
        return null;
    }

    @Override
    public final void setFirstStateRecord(SnapshotRecord value) {
        // getClass works as a null check here: a null record throws NullPointerException before it
        // is stored.
        value.getClass();
        this.stateRecord = (ValueNode) value;
    }

    @Override
    public final MutationPolicy getStateHolder() {
        return this.policy;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final Object getValue() {
        return ((ValueNode) SnapshotManager.readRecord(this.stateRecord, this)).value;
    }

    @Override
    public final void setValue(Object obj) {
        // A value the policy finds equivalent to the current one causes no write and no
        // notification.
        ValueNode current = (ValueNode) SnapshotManager.currentRecord(this.stateRecord);
        if (!this.policy.equivalent(current.value, obj)) {
            ValueNode first = this.stateRecord;
            Snapshot snapshot;
            // The writable record is obtained and updated under the global lock, while the write
            // notification is sent after the lock is released.
            synchronized (SnapshotManager.lock) {
                snapshot = SnapshotManager.currentSnapshot();
                ((ValueNode) SnapshotManager.writableRecord(first, this, snapshot, current)).value = obj;
            }
            SnapshotManager.notifyWrite(snapshot, this);
        }
    }

    public final String toString() {
        Object obj = ((ValueNode) SnapshotManager.currentRecord(this.stateRecord)).value;
        int i = hashCode();
        return "MutableState(value=" + obj + ")@" + i;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(getValue());
        MutationPolicy mutationPolicy = this.policy;
        // The policy code is 0 for never-equal, 1 for structural and 2 for referential. Any other
        // policy logs an error and writes no int, so the parcel then holds only the value.
        int code = Equality.areEqual(mutationPolicy, ContextKey.neverEqualPolicy) ? 0 : Equality.areEqual(mutationPolicy, Dispatcher.structuralPolicy) ? 1 : Equality.areEqual(mutationPolicy, ContextKey.referentialPolicy) ? 2 : -1;
        if (code == -1) {
            Logger.error("Only known types of MutableState's SnapshotMutationPolicy are supported");
        } else {
            parcel.writeInt(code);
        }
    }

    public static final Parcelable.Creator<ParcelableMutableState> CREATOR = new StateCreator();
}
