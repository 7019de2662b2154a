/*
 * Base for a component with lifecycle callbacks that also collects TraceEventType entries. search
 * walks a NodeInfo tree depth-first for target. When it finds target, it adds one entry per level
 * as the recursion unwinds. A node without a children list gets a single entry tagged with the
 * caller's index. storage is a plain Object for kind 1 and an ArrayList for any other kind, and
 * addEntry casts it to ArrayList.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ParamBase {
    public final Object storage;

    public ParamBase(int kind) {
        switch (kind) {
            case 1:
                this.storage = new Object();
                return;
            default:
                this.storage = new ArrayList();
                return;
        }
    }

    public boolean search(int index, NodeInfo node, Object target) {
        ArrayList children = node.children;
        if (children == null) {
            addEntry(index, node, null);
            return true;
        }
        int size = children.size();
        for (int i = 0; i < size; i++) {
            Object child = children.get(i);
            if (child instanceof NodeEntry) {
                if (child == target) {
                    // A match adds its entry with index 0; only the childless case records the
                    // caller's index.
                    addEntry(0, node, child);
                    return true;
                }
            } else if (child instanceof NodeInfo) {
                // Recurses with the same index. A hit adds this level's entry after the deeper
                // ones, so the list runs from the match outward to the root.
                if (search(index, (NodeInfo) child, target)) {
                    addEntry(0, node, child);
                    return true;
                }
            } else {
                // A child must be either NodeEntry or NodeInfo. Anything else goes to the
                // illegal-state helper, and the search returns false.
                TransferFunction.throwIllegalStateWithValue(child, "Unexpected child source info ");
                return false;
            }
        }
        return false;
    }

    public void addEntry(int index, NodeInfo node, Object source) {
        // Records only index; node and source are not stored.
        TraceEventType traceEventType = new TraceEventType(index, null, null);
        ((ArrayList) this.storage).add(traceEventType);
    }

    public void addIfEqual(int index, Object target, NodeInfo node, Object source) {
        // Adds an entry only when target equals DefaultPools.DEFAULT_POOL.
        if (!Equality.isEqual(target, DefaultPools.DEFAULT_POOL)) {
            return;
        }
        addEntry(index, node, null);
    }

    public abstract void onAttach(LayoutHost layoutHost);

    public abstract void onStart();

    public abstract void onStop();

    public abstract ContentBuilder createContent(LayoutHost layoutHost);

    public abstract void onEvent(HostEvent astEvent);
}
