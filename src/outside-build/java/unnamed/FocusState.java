/*
 * Builds a focus tree over layout nodes: each FocusState pairs a LayoutNodeImpl with its
 * FocusProperties and finds its parent, children, focus target and bounds from the layout tree.
 * Children are found by walking attached layout descendants down to the nearest nodes whose chain
 * has kind bit 8; a state that is both lookahead and canFocus counts as merged and flattens its
 * unmerged descendants. createChild makes synthetic children with an explicit parent link; those
 * report no children of their own and take their coordinator from the parent. The search through a
 * node chain for an active SemanticsNode is repeated in boundsInLayer and findFocusTarget.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class FocusState {
    public final ModifierNode2 head;
    public final boolean isLookahead;
    public final LayoutNodeImpl layoutNode;
    public final FocusProperties modifierState;

    public FocusState parent;
    /**
     * Copied from the layout node at construction; synthetic children get a raised depth from
     * createChild.
     */
    public final int depth;

    public FocusState(ModifierNode2 head, boolean isLookahead, LayoutNodeImpl layoutNode, FocusProperties modifierState) {
        this.head = head;
        this.isLookahead = isLookahead;
        this.layoutNode = layoutNode;
        this.modifierState = modifierState;
        this.depth = layoutNode.depth;
    }

    /**
     * Bit 1 asks for lookaheadOnly on non-lookahead states only, and bit 2 turns observing off;
     * flags 3 on a non-lookahead state calls getChildren(true, false).
     */
    public static List childrenFor(int flags, FocusState state) {
        return state.getChildren((flags & 1) != 0 ? !state.isLookahead : false, (flags & 2) == 0);
    }

    /**
     * Measures this state relative to layer through the nearest parent that has an active focus
     * target, walking further up when the parent has none; with no parent at all the result is
     * Offset.ZERO.
     */
    public final Offset boundsInLayer(NodeLayer layer) {
        FocusState parentState = findParent();
        if (parentState == null) {
            return Offset.ZERO;
        }
        ModifierNode2 first = (ModifierNode2) parentState.layoutNode.nodeChain.head;

        int focus = 8;
        ModifierNode2 found = null;
        // Depth-first search of the parent's chain for the first active SemanticsNode among nodes
        // with kind bit 8; the labelled break leaves all loops once one is found.
        search:
        if ((first.aggregateMask & focus) != 0) {
            for (ModifierNode2 node = first; node != null; node = node.next) {
                if ((node.kindMask & focus) != 0) {
                    ModifierNode2 s = node;
                    ObjectList list = null;
                    while (s != null) {
                        if (s instanceof SemanticsNode) {
                            if (((SemanticsNode) s).isActiveFocusTarget()) {
                                found = s;
                                break search;
                            }
                        } else if ((s.kindMask & focus) != 0 && s instanceof AttachableBase) {
                            // Delegates of an AttachableBase are scanned: with exactly one match
                            // the walk continues into it directly, with several they go onto list
                            // and are taken back one at a time.
                            ModifierNode2 mn2 = ((AttachableBase) s).head;
                            int count = 0;
                            while (mn2 != null) {
                                if ((mn2.kindMask & focus) != 0) {
                                    count++;
                                    if (count == 1) {
                                        s = mn2;
                                    } else {
                                        if (list == null) {
                                            list = new ObjectList(new ModifierNode2[16]);
                                        }
                                        if (s != null) {
                                            list.add(s);
                                            s = null;
                                        }
                                        list.add(mn2);
                                    }
                                }
                                mn2 = mn2.next;
                            }
                            if (count == 1) {
                                continue;
                            }
                        }
                        // Reached after an inactive SemanticsNode or a delegate scan with no
                        // single match; peekLastNode supplies the next node from list.
                        s = LensPayloadUtils.peekLastNode(list);
                    }
                }
                // Stops once no later node in the chain has kind bit 8 in its aggregate mask.
                if ((node.aggregateMask & focus) == 0) {
                    break;
                }
            }
        }
        SemanticsNode token = (SemanticsNode) found;

        NodeLayer coordinates = null;
        if (token != null) {
            coordinates = LensPayloadUtils.findCoordinatesForNode(token, 8);
        }

        // No coordinates here, so the parent's own bounds are used.
        if (coordinates == null) {
            return parentState.boundsInLayer(layer);
        }

        return coordinates.measureRelativeTo(layer, true);
    }

    /**
     * The properties start with canFocus and isBlocked false and are then set by the mutator.
     * Depth is raised by 1000000000 with a key and by 2000000000 without; depth 3 gives 1000000003
     * or 2000000003.
     */
    public final FocusState createChild(ChildKey holder, ValueFunction focusMutator) {
        FocusProperties properties = new FocusProperties();
        properties.canFocus = false;
        properties.isBlocked = false;
        focusMutator.invoke(properties);

        int newDepth = this.depth + (holder != null ? 1000000000 : 2000000000);
        LayoutNodeImpl node = new LayoutNodeImpl(newDepth, true);
        FocusState child = new FocusState(new RootNode(focusMutator), false, node, properties);
        // Setting parent makes the child synthetic: hasParent turns true, so collectFrom returns
        // an empty list and getCoordinator defers to this state.
        child.parent = this;
        return child;
    }

    /**
     * Adds states in child order; a child whose chain has a kind 8 node is added as its focus
     * target and is not descended into, others are searched recursively. Unattached or detached
     * children are skipped with their whole subtree.
     */
    public final void collectLayers(LayoutNodeImpl layoutNode, ArrayList out) {
        ObjectList list = layoutNode.getChildList();
        Object[] elements = list.elements;
        int size = list.size;

        for (int i = 0; i < size; i++) {
            LayoutNodeImpl child = (LayoutNodeImpl) elements[i];
            if (child.isAttached() && !child.detached) {
                if (child.nodeChain.hasNodeOfKind(8)) {
                    FocusState layer = UiHelpers.findFocusTarget(child, this.isLookahead);
                    out.add(layer);
                } else {
                    collectLayers(child, out);
                }
            }
        }
    }

    /**
     * Synthetic children resolve through their parent; otherwise the focus target's coordinates
     * are used, and without a target the layout node itself.
     */
    public final NodeLayer getCoordinator() {
        if (hasParent()) {
            FocusState parentState = findParent();
            return parentState != null ? parentState.getCoordinator() : null;
        }
        SemanticsNode node = findFocusTarget();
        if (node != null) {
            return LensPayloadUtils.findCoordinatesForNode(node, 8);
        }
        LayoutNode layoutNode = (LayoutNode) this.layoutNode.nodeChain.layoutNode;
        return layoutNode;
    }

    /**
     * candidates is a shared work list: only the entries this call appended, from size to end, are
     * examined. Merged ones go to selected; unmerged, unblocked ones are searched further, so
     * their children are appended and examined in turn.
     */
    public final void collectTargets(ArrayList candidates, ArrayList selected) {
        int size = candidates.size();
        collectFrom(candidates, false);
        int end = candidates.size();

        for (int i = size; i < end; i++) {
            FocusState candidate = (FocusState) candidates.get(i);
            if (candidate.isMerged()) {
                selected.add(candidate);
            } else if (!candidate.modifierState.isBlocked) {
                candidate.collectTargets(candidates, selected);
            }
        }
    }

    /**
     * Returns null when the chain has no kind bit 8.
     */
    public final SemanticsNode findFocusTarget() {
        boolean canFocus = modifierState.canFocus;
        int focus = 8;
        // Without canFocus the first active SemanticsNode found wins, by the same chain walk as
        // boundsInLayer.
        if (!canFocus) {
            ModifierNode2 first = (ModifierNode2) this.layoutNode.nodeChain.head;

            if ((first.aggregateMask & focus) != 0) {
                for (ModifierNode2 node = first; node != null; node = node.next) {
                    if ((node.kindMask & focus) != 0) {
                        ModifierNode2 m = node;
                        ObjectList list = null;
                        while (m != null) {
                            if (m instanceof SemanticsNode) {
                                if (((SemanticsNode) m).isActiveFocusTarget()) {
                                    return (SemanticsNode) m;
                                }
                            } else if ((m.kindMask & focus) != 0 && m instanceof AttachableBase) {
                                ModifierNode2 mn2 = ((AttachableBase) m).head;
                                int count = 0;
                                while (mn2 != null) {
                                    if ((mn2.kindMask & focus) != 0) {
                                        count++;
                                        if (count == 1) {
                                            m = mn2;
                                        } else {
                                            if (list == null) {
                                                list = new ObjectList(new ModifierNode2[16]);
                                            }
                                            if (m != null) {
                                                list.add(m);
                                                m = null;
                                            }
                                            list.add(mn2);
                                        }
                                    }
                                    mn2 = mn2.next;
                                }
                                if (count == 1) {
                                    continue;
                                }
                            }
                            m = LensPayloadUtils.peekLastNode(list);
                        }
                    }
                    if ((node.aggregateMask & focus) == 0) {
                        break;
                    }
                }
            }
            return null;
        }
        ModifierNode2 mn = (ModifierNode2) this.layoutNode.nodeChain.head;
        if ((mn.aggregateMask & focus) == 0) {
            return null;
        }
        // First active target, unless a directly focused one is found
        SemanticsNode fallback = null;
        for (; mn != null; mn = mn.next) {
            if ((mn.kindMask & focus) != 0) {
                ModifierNode2 s = mn;
                ObjectList pending = null;
                while (s != null) {
                    if (s instanceof SemanticsNode) {
                        SemanticsNode t = (SemanticsNode) s;
                        if (t.isActiveFocusTarget()) {
                            // A directly focused target ends the search at once; otherwise the
                            // first active target is kept as the result.
                            if (t.isDirectlyFocused()) {
                                return t;
                            }
                            if (fallback == null) {
                                fallback = t;
                            }
                        }
                    } else if ((s.kindMask & focus) != 0 && s instanceof AttachableBase) {
                        ModifierNode2 mn2 = ((AttachableBase) s).head;
                        int count = 0;
                        while (mn2 != null) {
                            if ((mn2.kindMask & focus) != 0) {
                                count++;
                                if (count == 1) {
                                    s = mn2;
                                } else {
                                    if (pending == null) {
                                        pending = new ObjectList(new ModifierNode2[16]);
                                    }
                                    if (s != null) {
                                        pending.add(s);
                                        s = null;
                                    }
                                    pending.add(mn2);
                                }
                            }
                            mn2 = mn2.next;
                        }
                        if (count == 1) {
                            continue;
                        }
                    }
                    s = LensPayloadUtils.peekLastNode(pending);
                }
            }
            if ((mn.aggregateMask & focus) == 0) {
                break;
            }
        }
        return fallback;
    }

    public final Offset getBounds() {
        NodeLayer coord = getCoordinator();
        if (coord != null) {
            // A coordinator whose layout state is not attached counts as missing, and Offset.ZERO
            // is returned.
            if (!(coord.getLayoutState().attached)) {
                coord = null;
            }
            if (coord != null) {
                // Measures the layer that NodeUtils.layerOf gives for the coordinator, relative to
                // that coordinator.
                NodeLayer root = NodeUtils.layerOf(coord);
                return root.measureRelativeTo(coord, true);
            }
        }
        return Offset.ZERO;
    }

    public final Offset getBoundingBox() {
        NodeLayer coord = getCoordinator();
        if (coord != null) {
            if (!(coord.getLayoutState().attached)) {
                coord = null;
            }
            if (coord != null) {
                return NodeUtils.getBoundsOf(coord, true);
            }
        }
        return Offset.ZERO;
    }

    /**
     * A blocked state returns no children unless lookaheadOnly is set; merged states return only
     * their merged descendants.
     */
    public final List getChildren(boolean lookaheadOnly, boolean observe) {
        if (!lookaheadOnly && modifierState.isBlocked) {
            return EmptyList.EMPTY;
        }
        ArrayList candidates = new ArrayList();
        if (isMerged()) {
            ArrayList selected = new ArrayList();
            collectTargets(candidates, selected);
            return selected;
        }
        return collectFrom(candidates, observe);
    }

    public final FocusProperties getConfig() {
        // Merged states return the result of modifierState.copy() with the properties of unmerged
        // descendants copied into it; unmerged states return their own properties.
        if (isMerged()) {
            FocusProperties copy = modifierState.copy();
            ArrayList candidates = new ArrayList();
            mergeChildren(candidates, copy);
            return copy;
        } else {
            return modifierState;
        }
    }

    public final FocusState findParent() {
        // A parent set by createChild is returned as is and no ancestor walk is made.
        FocusState cached = parent;
        if (cached != null) {
            return cached;
        }

        LayoutNodeImpl node = layoutNode;
        boolean lookahead = isLookahead;

        LayoutNodeImpl ancestor = null;
        // Lookahead states first look for the nearest ancestor whose focus properties allow focus.
        if (lookahead) {
            for (LayoutNodeImpl candidate = node.getParent(); candidate != null; candidate = candidate.getParent()) {
                FocusProperties state = candidate.getFocusProperties();
                if (state != null && state.canFocus) {
                    ancestor = candidate;
                    break;
                }
            }
        }

        // Otherwise the nearest ancestor whose chain has a kind 8 node is taken; with none, this
        // state has no parent.
        if (ancestor == null) {
            LayoutNodeImpl candidate = node.getParent();
            while (candidate != null) {
                if (candidate.nodeChain.hasNodeOfKind(8)) {
                    ancestor = candidate;
                    break;
                }
                candidate = candidate.getParent();
            }
        }

        if (ancestor == null) {
            return null;
        }
        return UiHelpers.findFocusTarget(ancestor, lookahead);
    }

    /**
     * Without a focus target the layout node's bounds in its parent are used.
     */
    public final Offset getFocusRect() {
        SemanticsNode target = findFocusTarget();
        if (target == null) {
            LayoutNode root = (LayoutNode) this.layoutNode.nodeChain.layoutNode;
            return root.boundsInParent();
        }
        ModifierNode2 coordinator = ((ModifierNode2) target).coordinator;
        AccessibilityKey key = SemanticsKeys.FOCUSED;
        // The FOCUSED key only has to map to a non-null value to count as focused.
        Object rawValue = modifierState.properties.get(key);
        boolean isFocused = rawValue != null;
        return ErrorLogger.measureRect(coordinator, isFocused, true);
    }

    public final FocusProperties getState() {
        return modifierState;
    }

    public final boolean hasParent() {
        return parent != null;
    }

    public final boolean isMerged() {
        return isLookahead && modifierState.canFocus;
    }

    /**
     * Blocked states add nothing. Each unmerged child copies its properties into target and then
     * merges its own children; merged children and their subtrees are left out.
     */
    public final void mergeChildren(ArrayList candidates, FocusProperties target) {
        if (modifierState.isBlocked) {
            return;
        }
        int size = candidates.size();
        collectFrom(candidates, false);
        int end = candidates.size();

        for (int i = size; i < end; i++) {
            FocusState candidate = (FocusState) candidates.get(i);
            if (!candidate.isMerged()) {
                target.copyFrom(candidate.modifierState);
                candidate.mergeChildren(candidates, target);
            }
        }
    }

    /**
     * Appends to out and returns that same list; synthetic states append nothing and return an
     * empty list.
     */
    public final List collectFrom(ArrayList out, boolean visible) {
        if (hasParent()) {
            return EmptyList.EMPTY;
        }

        collectLayers(layoutNode, out);
        // When not visible, only the layout children are returned, with no synthetic entries.
        if (!visible) return out;

        FocusProperties state = modifierState;
        PropertyMap map = state.properties;

        Object rawParent = map.get(FocusKeys.CHILD_KEY);
        ChildKey target = (ChildKey) rawParent;
        // A CHILD_KEY child is appended only when focus is allowed and at least one real child
        // exists.
        if (target != null && state.canFocus && !out.isEmpty()) {
            DispatchLambda3 mutator = new DispatchLambda3(10, target);
            FocusState child = createChild(target, mutator);
            out.add(child);
        }

        AccessibilityKey labelKey = FocusKeys.LABELS;
        // The label child is likewise added only when focus is allowed and the list is not empty.
        if (!map.contains(labelKey) || out.isEmpty() || !state.canFocus) {
            return out;
        }

        Object rawLabels = map.get(labelKey);
        List labels = (List) rawLabels;
        if (labels != null) {
            Object first = CollectionUtilsKt.firstOrNull(labels);
            String label = (String) first;
            if (label != null) {
                LabelSetter mutator = new LabelSetter(label, 1);
                FocusState child = createChild(null, mutator);
                // The label child goes at index 0, ahead of all real children and of any CHILD_KEY
                // child.
                out.add(0, child);
            }
        }
        return out;
    }
}
