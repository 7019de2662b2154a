/*
 * Orders layout nodes for traversal. collectItems walks the tree and gathers nodes. A node flagged
 * with FocusKeys.key is not descended into directly: its children are ordered recursively and
 * stored in groups under the node's depth. buildOrderedItems groups the collected nodes into rows
 * by vertical overlap and sorts the rows. It then sorts each row with a direction-dependent
 * comparator, sorts the whole list by IndexComparator, and finally splices each group's ordered
 * list in at its owner's position.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public abstract class LayoutNodes {
    public static final void collectItems(NodeWrapper node, ArrayList list, Transform include, Transform keepSelf, EntryList groups) {
        FocusProperties modifierState = node.modifierState;
        FocusKey key = FocusKeys.key;
        Object o = modifierState.values.get(key);
        // A missing flag counts as false.
        if (o == null) {
            o = Boolean.FALSE;
        }
        boolean booleanValue = ((Boolean) o).booleanValue();
        // A node is added when it is flagged or keepSelf accepts it, and only if include also
        // accepts it.
        if ((booleanValue || ((Boolean) keepSelf.invoke(node)).booleanValue()) && ((Boolean) include.invoke(node)).booleanValue()) {
            list.add(node);
        }
        if (booleanValue) {
            groups.put(node.depth, buildOrderedItems(node, include, keepSelf, NodeWrapper.getOrderedChildren(7, node)));
            return;
        }
        List children = NodeWrapper.getOrderedChildren(7, node);
        int size = children.size();
        for (int i = 0; i < size; i++) {
            collectItems((NodeWrapper) children.get(i), list, include, keepSelf, groups);
        }
    }

    public static final ArrayList buildOrderedItems(NodeWrapper node, Transform include, Transform keepSelf, List list) {
        EntryList defaultInstance = Defaults.defaultInstance;
        EntryList groups = new EntryList();
        ArrayList items = new ArrayList();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            collectItems((NodeWrapper) list.get(i), items, include, keepSelf, groups);
        }
        int rtl = node.layoutNode.layoutDirection == LayoutDirection.Rtl ? 1 : 0;
        // Each item joins the first row that overlaps it. The first item always starts a row, and
        // an item or row with top ≥ bottom never overlaps anything.
        ArrayList rows = new ArrayList(items.size() / 2);
        int lastIndex = items.size() - 1;
        if (lastIndex >= 0) {
            int itemIndex = 0;
            while (true) {
                NodeWrapper item = (NodeWrapper) items.get(itemIndex);
                // An item joins the first row whose vertical span overlaps its own, otherwise it starts a new row
                addToRow:
                {
                    if (itemIndex != 0) {
                        float top = item.getBoundingBox().top;
                        float bottom = item.getBoundingBox().bottom;
                        int itemEmpty = top >= bottom ? 1 : 0;
                        int lastRow = rows.size() - 1;
                        if (lastRow >= 0) {
                            int rowIndex = 0;
                            while (true) {
                                Offset rowBounds = (Offset) ((KeyedEntry) rows.get(rowIndex)).bounds;
                                float rowTop = rowBounds.top;
                                float rowBottom = rowBounds.bottom;
                                int rowEmpty = rowTop >= rowBottom ? 1 : 0;
                                // Overlap is strict, and a joined row's vertical span narrows to
                                // the intersection. For example, an item spanning 10..30 joining a
                                // row spanning 0..20 leaves the row at 10..20.
                                if (itemEmpty == 0 && rowEmpty == 0 && Math.max(top, rowTop) < Math.min(bottom, rowBottom)) {
                                    Offset merged = new Offset(Math.max(rowBounds.left, 0.0f), Math.max(rowBounds.top, top), Math.min(rowBounds.right, Float.POSITIVE_INFINITY), Math.min(rowBottom, bottom));
                                    Object rowItems = ((KeyedEntry) rows.get(rowIndex)).items;
                                    rows.set(rowIndex, new KeyedEntry(merged, rowItems));
                                    ((List) ((KeyedEntry) rows.get(rowIndex)).items).add(item);
                                    break addToRow;
                                }
                                if (rowIndex == lastRow) {
                                    break;
                                }
                                rowIndex++;
                            }
                        }
                    }
                    Offset bounds = item.getBoundingBox();
                    rows.add(new KeyedEntry(bounds, Batcher.asList(new NodeWrapper[]{item})));
                }
                if (itemIndex == lastIndex) {
                    break;
                }
                itemIndex++;
            }
        }
        SortUtils.sort(rows, DefaultValues.rowComparator);
        ArrayList result = new ArrayList();
        // Index 1 (left-to-right) is built on ltrComparator, and index 0 (right-to-left) on
        // rtlComparator.
        Comparator comparator = COMPARATORS[rtl ^ 1];
        int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            KeyedEntry row = (KeyedEntry) rows.get(i);
            SortUtils.sort((List) row.items, comparator);
            result.addAll((Collection) row.items);
        }
        SortUtils.sort(result, new IndexComparator(6));
        int position = 0;
        // The size is re-read on each pass because splicing grows the list. A group owner is
        // replaced by its group when keepSelf rejects it, and followed by its group otherwise.
        // position then skips the inserted members.
        while (position <= result.size() - 1) {
            List group = (List) groups.get(((NodeWrapper) result.get(position)).depth);
            if (group != null) {
                if (!((Boolean) keepSelf.invoke(result.get(position))).booleanValue()) {
                    result.remove(position);
                } else {
                    position++;
                }
                result.addAll(position, group);
                position += group.size();
            } else {
                position++;
            }
        }
        return result;
    }

    public static final Comparator[] COMPARATORS = new Comparator[2];

    static {
        // Each comparator wraps its base comparator in Theme(1, …) and then Theme(2, …).
        for (int i = 0; i < 2; i++) {
            Comparator base = i == 0 ? DefaultValues.rtlComparator : DefaultValues.ltrComparator;
            Theme inner = new Theme(1, base);
            Theme outer = new Theme(2, inner);
            COMPARATORS[i] = outer;
        }
    }

    public static final ReducerFunction EMPTY_PROVIDER = new ReducerFunction(0);
}
