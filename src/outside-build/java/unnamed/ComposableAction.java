/*
 * One two-argument callback whose behaviour is picked by kind: string steps for package names,
 * coroutine context elements and semantics text, composable bodies driven by a Composer and a
 * changed mask, layout-node setters, coroutine context folding, and savers that pack state through
 * Batcher.z. Each case casts both arguments to its own types, so a mismatched kind and argument
 * throws ClassCastException, and any kind not listed falls to the default saver. Most composable
 * kinds only skip their group; kinds 6, 7, 8 and 14 emit content.
 */
package unnamed;

public final class ComposableAction implements BiHandler {
    public final int kind;

    public ComposableAction(int i) {
        this.kind = i;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // z stays false and only serves as the alternative in each (changed & 3) != 2 test below.
        int i = this.kind;
        boolean z = false;
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                ((Integer) obj).intValue();
                BrowserInfo it = (BrowserInfo) obj2;
                String packageName = it.packageName;
                packageName.getClass();
                return packageName;
            case 1:
                // Fold step: an empty accumulator yields just the element's toString, otherwise ",
                // " and the element are appended, so "A" and B give "A, B".
                String str = (String) obj;
                CoroutineElement contextElement = (CoroutineElement) obj2;
                str.getClass();
                contextElement.getClass();
                return str.length() == 0 ? contextElement.toString() : str + ", " + contextElement;
            case 2:
                StringBuilder sb = (StringBuilder) obj;
                Measurable2 semanticsConfiguration = (Measurable2) obj2;
                int length = sb.length();
                // A separator goes in only once the builder holds more than one character, so at
                // length 0 or 1 the item is appended bare.
                if (length > 1) {
                    sb.append(", ");
                }
                sb.append(semanticsConfiguration);
                return sb;
            case 3:
                Composer composer = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // The low bit, and whether the two low bits differ from 2, go to shouldExecute;
                // changed 2 gives (0, false) and changed 3 gives (1, true). When it answers no,
                // the whole group is skipped.
                if (!composer.shouldExecute(intValue & 1, (intValue & 3) != 2 ? true : z)) {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 4:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                if (!composer2.shouldExecute(intValue2 & 1, (intValue2 & 3) != 2 ? true : z)) {
                    composer2.skipToGroupEnd();
                }
                return unit;
            case 5:
                Composer composer3 = (Composer) obj;
                int intValue3 = ((Integer) obj2).intValue();
                if (!composer3.shouldExecute(intValue3 & 1, (intValue3 & 3) != 2 ? true : z)) {
                    composer3.skipToGroupEnd();
                }
                return unit;
            case 6:
                Composer composer4 = (Composer) obj;
                int intValue4 = ((Integer) obj2).intValue();
                if (composer4.shouldExecute(intValue4 & 1, (intValue4 & 3) != 2 ? true : z)) {
                    // Passes the fixed title text with the composer and two fixed flag ints; every
                    // other parameter is left null, zero or false.
                    Log3.b("taplusbridge", null, 0L, 0L, null, 0L, "识别、选择应用、按规则打开", 0L, null, null, false, 0.0f, 0.0f, 0.0f, null, composer4, 1572870, 65470);
                } else {
                    composer4.skipToGroupEnd();
                }
                return unit;
            case 7:
                Composer composer5 = (Composer) obj;
                int intValue5 = ((Integer) obj2).intValue();
                if (composer5.shouldExecute(intValue5 & 1, (intValue5 & 3) != 2 ? true : z)) {
                    // Icon button with the back icon and a description that reads "back".
                    Button2.a(NavIcons.backIcon, "返回", null, 0L, composer5, 48, 12);
                } else {
                    composer5.skipToGroupEnd();
                }
                return unit;
            case 8:
                Composer composer6 = (Composer) obj;
                int intValue6 = ((Integer) obj2).intValue();
                if (composer6.shouldExecute(intValue6 & 1, (intValue6 & 3) != 2 ? true : z)) {
                    // Same button call as kind 7, with the add icon and a description that reads
                    // "add rule".
                    Button2.a(NavIcons.addIcon, "添加规则", null, 0L, composer6, 48, 12);
                } else {
                    composer6.skipToGroupEnd();
                }
                return unit;
            case 9:
                Composer composer7 = (Composer) obj;
                int intValue7 = ((Integer) obj2).intValue();
                if (!composer7.shouldExecute(intValue7 & 1, (intValue7 & 3) != 2 ? true : z)) {
                    composer7.skipToGroupEnd();
                }
                return unit;
            case 10:
                Composer composer8 = (Composer) obj;
                int intValue8 = ((Integer) obj2).intValue();
                if (!composer8.shouldExecute(intValue8 & 1, (intValue8 & 3) != 2 ? true : z)) {
                    composer8.skipToGroupEnd();
                }
                return unit;
            case 11:
                Composer composer9 = (Composer) obj;
                int intValue9 = ((Integer) obj2).intValue();
                if (!composer9.shouldExecute(intValue9 & 1, (intValue9 & 3) != 2 ? true : z)) {
                    composer9.skipToGroupEnd();
                }
                return unit;
            case 12:
                Composer composer10 = (Composer) obj;
                int intValue10 = ((Integer) obj2).intValue();
                if (!composer10.shouldExecute(intValue10 & 1, (intValue10 & 3) != 2 ? true : z)) {
                    composer10.skipToGroupEnd();
                }
                return unit;
            case 13:
                Composer composer11 = (Composer) obj;
                int intValue11 = ((Integer) obj2).intValue();
                if (!composer11.shouldExecute(intValue11 & 1, (intValue11 & 3) != 2 ? true : z)) {
                    composer11.skipToGroupEnd();
                }
                return unit;
            case 14:
                Composer composer12 = (Composer) obj;
                int changed = ((Integer) obj2).intValue();
                if (composer12.shouldExecute(changed & 1, (changed & 3) != 2 ? true : z)) {
                    // Only this kind calls Dialog2.a.j, with the composer and a fixed 6.
                    Dialog2.a.j(composer12, 6);
                } else {
                    composer12.skipToGroupEnd();
                }
                return unit;
            case 15:
                Composer composer13 = (Composer) obj;
                int intValue12 = ((Integer) obj2).intValue();
                if (!composer13.shouldExecute(intValue12 & 1, (intValue12 & 3) != 2 ? true : z)) {
                    composer13.skipToGroupEnd();
                }
                return unit;
            case 16:
                Composer composer14 = (Composer) obj;
                int intValue13 = ((Integer) obj2).intValue();
                if (!composer14.shouldExecute(intValue13 & 1, (intValue13 & 3) != 2 ? true : z)) {
                    composer14.skipToGroupEnd();
                }
                return unit;
            case 17:
                Composer composer15 = (Composer) obj;
                int intValue14 = ((Integer) obj2).intValue();
                if (!composer15.shouldExecute(intValue14 & 1, (intValue14 & 3) != 2 ? true : z)) {
                    composer15.skipToGroupEnd();
                }
                return unit;
            case 18:
                Composer composer16 = (Composer) obj;
                int intValue15 = ((Integer) obj2).intValue();
                if (!composer16.shouldExecute(intValue15 & 1, (intValue15 & 3) != 2 ? true : z)) {
                    composer16.skipToGroupEnd();
                }
                return unit;
            case 19:
                Composer composer17 = (Composer) obj;
                int intValue16 = ((Integer) obj2).intValue();
                if (!composer17.shouldExecute(intValue16 & 1, (intValue16 & 3) != 2 ? true : z)) {
                    composer17.skipToGroupEnd();
                }
                return unit;
            case 20:
                ((LayoutNode) ((Defaults5) obj)).setChainModifier((ChainableModifier) obj2);
                return unit;
            case 21:
                LayoutNode layoutNode = (LayoutNode) ((Defaults5) obj);
                LayoutSpec localMap = (LayoutSpec) obj2;
                // Applies a composition local map: modifier, layout direction and constraints are
                // read from it by key, in that order.
                layoutNode.layoutSpec = localMap;
                ChainHolder nodeChainHolder = layoutNode.chainHolder;
                PersistentCompositionLocalMap map = (PersistentCompositionLocalMap) localMap;
                map.getClass();
                layoutNode.setModifier((Modifier2) BinderParamNames.read(map, NodeKeys.h));
                LayoutDirection layoutDirection = (LayoutDirection) BinderParamNames.read(map, NodeKeys.n);
                // Only a real direction change invalidates layout, asks the parent to remeasure
                // or, for a root with an owner, invalidates the host view, and resets every node
                // in the modifier chain.
                if (layoutNode.layoutDirection != layoutDirection) {
                    layoutNode.layoutDirection = layoutDirection;
                    layoutNode.invalidateLayout();
                    LayoutNode parent = layoutNode.parentChain();
                    if (parent != null) {
                        parent.requestRemeasure();
                    } else {
                        Owner owner = layoutNode.owner;
                        if (owner != null) ((AndroidComposeView) owner).invalidate();
                    }
                    layoutNode.updateFlags();
                    for (ModifierNode2 node = (ModifierNode2) nodeChainHolder.chain; node != null; node = node.next) {
                        node.resetNode();
                    }
                }
                layoutNode.setConstraints((Constraints2) BinderParamNames.read(map, NodeKeys.t));
                ModifierNode2 head = (ModifierNode2) nodeChainHolder.chain;
                // The walk starts only when the head's aggregateMask has bit 32768, and the same
                // test at the end of each step ends the loop as soon as a node's aggregate lacks
                // it.
                if ((head.aggregateMask & 32768) != 0) {
                    for (; head != null; head = head.next) {
                        if ((head.kindMask & 32768) != 0) {
                            ModifierNode2 node = head;
                            MutableVector stack = null;
                            // Walks the delegates depth-first, using the vector as a stack when a node has several matching children
                            while (node != null) {
                                if (node instanceof DelegatingNode2) {
                                    ModifierNode2 delegate = ((ModifierNode2) (DelegatingNode2) node).delegate;
                                    // Attached delegates are updated now; detached ones are only
                                    // flagged with needsUpdate.
                                    if (delegate.isAttached) {
                                        NodeUpdater.update(delegate);
                                    } else {
                                        delegate.needsUpdate = true;
                                    }
                                } else if ((node.kindMask & 32768) != 0 && node instanceof AttachableBase) {
                                    int count = 0;
                                    for (ModifierNode2 child = ((AttachableBase) node).childHead; child != null; child = child.next) {
                                        if ((child.kindMask & 32768) != 0) {
                                            ++count;
                                            // With one matching child the walk moves straight to
                                            // it; from the second match on, the pending first
                                            // child and each further match are pushed, so children
                                            // A, B and C that all match push A, B, C.
                                            if (count == 1) {
                                                node = child;
                                            } else {
                                                if (stack == null) {
                                                    stack = new MutableVector(new ModifierNode2[16]);
                                                }
                                                if (node != null) {
                                                    stack.add(node);
                                                    node = null;
                                                }
                                                stack.add(child);
                                            }
                                        }
                                    }
                                    // A single match continues with that child without touching
                                    // the stack; no match or several fall through to fetch the
                                    // next node from the stack, and a null from peekLastNode ends
                                    // this head's walk.
                                    if (count == 1) {
                                        continue;
                                    }
                                }
                                node = LensPayloadUtils.peekLastNode(stack);
                            }
                        }
                        if ((head.aggregateMask & 32768) == 0) {
                            break;
                        }
                    }
                }
                return unit;
            case 22:
                ((LayoutNode) ((Defaults5) obj)).setMeasurePolicy((IntrinsicMeasurePolicy2) obj2);
                return unit;
            case 23:
                // Both arguments are only type-checked; nothing on the node changes.
                Defaults5 uiNode = (Defaults5) obj;
                ((Integer) obj2).getClass();
                ((LayoutNode) uiNode).getClass();
                return unit;
            case 24:
                CoroutineContext context = (CoroutineContext) obj;
                CoroutineElement element = (CoroutineElement) obj2;
                CoroutineContext acc = element;
                context.getClass();
                acc.getClass();
                CoroutineContext removed = context.minusKey(element.getKey());
                EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
                // If the accumulator held nothing else, the element alone is the result.
                if (removed == empty) {
                    return acc;
                } else {
                    ContextKey key = ContextKey.KEY;
                    CoroutineElement element2 = removed.get(key);
                    if (element2 == null) {
                        return new CombinedContext(element, removed);
                    } else {
                        CoroutineContext removed2 = removed.minusKey(key);
                        if (removed2 == empty) {
                            return new CombinedContext(element2, acc);
                        } else {
                            return new CombinedContext(element2, new CombinedContext(element, removed2));
                        }
                    }
                }
            // Kinds 25 and 26 both reduce to CoroutineContext.plus.
            case 25:
                return ((CoroutineContext) obj).plus((CoroutineElement) obj2);
            case 26:
                return ((CoroutineContext) obj).plus((CoroutineElement) obj2);
            case 27:
                ((Boolean) obj).booleanValue();
                CoroutineElement element3 = (CoroutineElement) obj2;
                return (Boolean) obj;
            case 28:
                SaverScope scope = (SaverScope) obj;
                Object[] values = new Object[3];
                cr state = (cr) obj2;
                values[0] = state.d.b.g();
                // The middle value is clamped to [-0.5, 0.5] before saving, so 0.8 is stored as
                // 0.5 and -0.7 as -0.5.
                values[1] = UiHelpers.coerceInFloat(state.d.c.g(), -0.5f, 0.5f);
                values[2] = state.l();
                // The three values go to Batcher.z in this fixed order.
                return Batcher.z(values);
            default:
                // Handles every kind not matched above, packing two ints read from the list state.
                SaverScope scope2 = (SaverScope) obj;
                Integer[] integers = new Integer[2];
                mm0 listState = (mm0) obj2;
                integers[0] = ((w41) listState.e.b).g();
                integers[1] = ((w41) listState.e.c).g();
                return Batcher.z(integers);
        }
    }
}
