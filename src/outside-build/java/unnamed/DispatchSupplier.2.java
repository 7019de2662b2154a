package unnamed;

// The rest of DispatchSupplier: its constructor for case 5 and the cases of call() but 13 (the
// settings screens' cases 4, 11, 12, 14 and Compose internals). They go back into the switch of
// DispatchSupplier.call() with the classes they read.

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.RandomAccess;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One Callable2 serving many branches: caseId picks the branch in call(), and arg0 to arg2 hold
 * that branch's captured values, whose types differ per case.
 */
public final class DispatchSupplier implements Callable2 {
    public final int caseId;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;

    /**
     * Always selects case 5; pv is not stored.
     */
    public DispatchSupplier(l60 q, LayoutState layoutState, SlotState slotState, pv0 pv) {
        this.caseId = 5;
        this.arg0 = q;
        this.arg1 = layoutState;
        this.arg2 = slotState;
    }

    @Override
    public final Object call() {
        boolean z = false;
        z82 unit = z82.a;
        Object obj = this.arg2;
        Object obj2 = this.arg1;
        Object obj3 = this.arg0;
        switch (this.caseId) {
            case 0: {
                ListenerBase listenerBase = (ListenerBase) obj3;
                CommandChannel commandChannel = (CommandChannel) obj2;
                ItemMarker itemMarker = (ItemMarker) obj;
                listenerBase.a();
                AtomicInteger atomicInteger = (ib) commandChannel.root;
                int marker = itemMarker.value;
                int i2;
                // Decrements the counter only while its 4-bit tag (bits 27..30) still matches the marker.
                do {
                    // Re-reads on every attempt. When the tag doesn't match, the CAS writes the
                    // same value back, so the loop still ends.
                    i2 = atomicInteger.get();
                } while (!atomicInteger.compareAndSet(i2, ((i2 >>> 27) & 15) == marker ? i2 - 1 : i2));
                return unit;
            }
            case 1: {
                Scrollable scrollable = (Scrollable) obj3;
                xd1 rect = Scrollable.computeBringIntoView(scrollable, (NodeLayer) obj2, (ScrollConfig) obj);
                if (rect != null) {
                    on scrollNode = scrollable.s;
                    // Only warns when the size equals -1L; the rect below is still computed and
                    // returned.
                    if (IntSizeValue.areEqual(scrollNode.z, -1L)) {
                        Log2.warn("Expected BringIntoViewRequester to not be used before parents are placed.");
                    }
                    // The XOR flips the top bit of each 32-bit half of the packed long before it
                    // is passed to j.
                    return rect.j(scrollNode.P0(rect, scrollNode.M0(), 0L) ^ 0x8000000080000000L);
                }
                return null;
            }
            case 2: {
                sv1 mutableState = (cx0) obj3;
                r52 animationMode = (r52) obj2;
                sv1 mutableState2 = (cx0) obj;
                Callable2 animationCallback = (Callable2) mutableState.getValue();
                // A null callback is skipped; the feedback below is still sent.
                if (animationCallback != null) {
                    animationCallback.call();
                }
                d80 feedback = (d80) mutableState2.getValue();
                int i;
                // Ordinals 0, 1 and 2 map to feedback codes 22, 21 and 26. Any other ordinal goes
                // to throwInternalErrorDefault and returns null without sending feedback.
                switch (animationMode.ordinal()) {
                    case 0:
                        i = 22;
                        break;
                    case 1:
                        i = 21;
                        break;
                    case 2:
                        i = 26;
                        break;
                    default:
                        TransferFunction.throwInternalErrorDefault();
                        return null;
                }
                ((f71) feedback).a(i);
                return unit;
            }
            case 3: {
                on scrollState = (on) obj3;
                Holder layoutHolder = (Holder) obj2;
                ProbeState request = (ProbeState) obj;
                LazyListMeasureContext lazyListMeasureContext = scrollState.x;
                // Completes pending requests from the newest one while their area is already visible.
                while (true) {
                    ex0 pending = lazyListMeasureContext.a;
                    int last = pending.g;
                    if (last == 0) {
                        break;
                    }
                    if (last == 0) {
                        throw new NoSuchElementException("MutableVector is empty.");
                    }
                    last--;
                    xd1 rect = (xd1) ((PendingRequest) pending.e[last]).source.call();
                    boolean visible;
                    // A request whose source yields null counts as visible, so it is completed.
                    if (rect == null) {
                        visible = true;
                    } else {
                        visible = on.N0(scrollState, rect, 0L, 0L, 3);
                    }
                    // Stops at the first request that isn't visible yet, leaving it and every
                    // older request pending.
                    if (!visible) {
                        break;
                    }
                    ex0 pending2 = lazyListMeasureContext.a;
                    ((PendingRequest) pending2.k(pending2.g - 1)).owner.dispatch(unit);
                }
                // The y flag is cleared only when w yields a non-null rect that N0 reports as
                // visible.
                if (scrollState.y) {
                    xd1 rect2 = (xd1) scrollState.w.call();
                    if (rect2 != null && on.N0(scrollState, rect2, 0L, 0L, 3)) {
                        scrollState.y = false;
                    }
                }
                layoutHolder.result = on.L0(scrollState, request, 0L);
                return unit;
            }
            case 4: {
                String str = (String) obj3;
                cx0 selectedItem = (cx0) obj2;
                cx0 section = (cx0) obj;
                selectedItem.setValue(null);
                // Only the three listed keys select the "gesture" section; any other key clears
                // it. The selected item is always reset first.
                section.setValue(Batcher.listOf(new String[]{"timing", "directions", "share"}).contains(str) ? "gesture" : null);
                return unit;
            }
            case 5: {
                l60 composer = (l60) obj3;
                LayoutState layoutState = (LayoutState) obj2;
                SlotState slotState = (SlotState) obj;
                ComposerSnapshot composerSnapshot = composer.M;
                // Saves b, G, o, v and e, and restores each one in its own finally, innermost
                // first.
                LayoutState layoutState2 = composerSnapshot.b;
                // The body always ends in a NullPointerException once the saved state is restored.
                try {
                    composerSnapshot.b = layoutState;
                    SlotState slotState2 = composer.G;
                    int[] iArr = composer.o;
                    ew0 ew0Var = composer.v;
                    composer.o = null;
                    composer.v = null;
                    try {
                        composer.G = slotState;
                        boolean z4 = composerSnapshot.e;
                        try {
                            composerSnapshot.e = false;
                            throw null;
                        } finally {
                            composerSnapshot.e = z4;
                        }
                    } finally {
                        composer.G = slotState2;
                        composer.o = iArr;
                        composer.v = ew0Var;
                    }
                } finally {
                    composerSnapshot.b = layoutState2;
                }
            }
            case 6: {
                sv1 mutableState3 = (cx0) obj3;
                sv1 mutableState4 = (cx0) obj2;
                Callable2 mutableIntState = (Callable2) obj;
                return new t31((v50) mutableState3.getValue(), (ValueFunction) mutableState4.getValue(), ((Number) mutableIntState.call()).intValue());
            }
            case 7: {
                Lazy2 digit = (Lazy2) obj3;
                PairValue pair = (PairValue) obj2;
                sk0 scope = (sk0) obj;
                em0 provider = (em0) digit.getValue();
                r5 r5Var = new r5((gg0) ((il0) pair.e.e).getValue(), provider);
                return new SlotContent(pair, provider, scope, r5Var);
            }
            case 8: {
                BiHandler t = (BiHandler) obj3;
                SettingsLoader calldata = (SettingsLoader) obj2;
                FloatBitsRemapper indexer = (FloatBitsRemapper) obj;
                lr0 measureScope = (lr0) calldata.prefs;
                AbstractNode map = measureScope.q;
                // The map is created on first use and stored back on measureScope, so later calls
                // share it.
                if (map == null) {
                    long[] jArr = mk1.a;
                    map = new AbstractNode();
                    measureScope.q = map;
                }
                Object obj7 = map.get(indexer);
                // One jr0 entry per indexer is reused across calls, and its e flag is reset to
                // false before each handle call.
                if (obj7 == null) {
                    obj7 = new jr0(measureScope);
                    map.put(indexer, obj7);
                }
                jr0 entry = (jr0) obj7;
                entry.e = false;
                t.handle(entry, indexer);
                return unit;
            }
            case 9: {
                ValueFunction propertiesConsumer = (ValueFunction) obj3;
                NodeLayer nodeLayer = (NodeLayer) obj2;
                ToggleState nodeToReport = (ToggleState) obj;
                qf1 applier = NodeLayer.a0;
                // applier is the static NodeLayer.a0, so every call reuses it, and
                // propertiesConsumer fills it before the comparisons below.
                propertiesConsumer.invoke(applier);
                boolean j = Equality.j(nodeLayer.N, applier.p);
                if (nodeLayer.Q != applier.q) {
                    z = true;
                }
                mp mp1 = applier.x = applier.p.a(applier.s, applier.v, applier.u);
                boolean j2 = Equality.j(nodeLayer.P, mp1.w());
                // Set to true exactly when the outline's rect differs from the cached P.
                nodeToReport.enabled = !j2;
                if (!j || z || !j2) {
                    nodeLayer.N = applier.p;
                    nodeLayer.Q = applier.q;
                    mp outline = applier.x;
                    xd1 rect4 = xd1.e;
                    xd1 rect3;
                    // A missing outline or a null rect leaves P, and likewise O, at xd1.e.
                    if (outline == null || (rect3 = outline.w()) == null) {
                        rect3 = rect4;
                    }
                    nodeLayer.P = rect3;
                    mp outline2 = applier.x;
                    if (outline2 != null) {
                        xd1 rect2 = outline2.w();
                        if (rect2 != null) {
                            hg0 hg = NodeUtils.d0(rect2);
                            rect4 = new xd1(hg.a, hg.b, hg.c, hg.d);
                        }
                    }
                    nodeLayer.O = rect4;
                    // G runs only if R was already set by an earlier call, and only when q changed
                    // or the new q is true while p changed.
                    if (nodeLayer.R && (z || nodeLayer.Q && !j)) {
                        nodeLayer.y.G();
                    }
                }
                nodeLayer.R = true;
                return unit;
            }
            case 10: {
                NodeEntry nodeEntry = (NodeEntry) obj3;
                NodeGroup nodes = (NodeGroup) obj2;
                Frame treeData = (Frame) obj;
                if (nodeEntry != null) {
                    nodes.a(nodes.c(nodeEntry) - nodes.t);
                }
                List list = Batcher.m(nodes, null, nodes.t, null);
                PathNode pathNode = (PathNode) CollectionUtilsKt.e0(list);
                Integer num = pathNode != null ? pathNode.key : null;
                List list2 = treeData.c(num);
                // When the last path node's key has children, the first child is swapped for a new
                // PathNode built from its position and num. The rest keep their order.
                if (num != null && !list2.isEmpty()) {
                    PathNode pathNode2 = (PathNode) CollectionUtilsKt.Y(list2);
                    int size = list2.size() - 1;
                    // Everything after the first element; the first one is replaced below.
                    List rest;
                    // size counts the elements after the first: 0 gives m00.e, 1 gives a
                    // one-element list, and more gives a copy.
                    if (size <= 0) {
                        rest = m00.e;
                    } else if (size == 1) {
                        rest = Batcher.y(CollectionUtilsKt.d0(list2));
                    } else {
                        ArrayList list3 = new ArrayList<>(size);
                        // RandomAccess lists are copied by index; other lists go through a list
                        // iterator, which avoids repeated positional get calls.
                        if (list2 instanceof RandomAccess) {
                            int count = list2.size();
                            for (int i = 1; i < count; i++) {
                                list3.add(list2.get(i));
                            }
                        } else {
                            Iterator iterator = list2.listIterator(1);
                            while (iterator.hasNext()) {
                                list3.add(iterator.next());
                            }
                        }
                        rest = list3;
                    }
                    list2 = CollectionUtilsKt.h0(Batcher.y(new PathNode(pathNode2.position, null, num)), rest);
                }
                return new NodeList(CollectionUtilsKt.h0(list, list2), treeData.d());
            }
            case 11: {
                PageController session = (PageController) obj3;
                ActionRunner.m((Callable2) obj2, (cx0) obj, new ListenerHolder(23, session));
                return unit;
            }
            case 12: {
                String str2 = (String) obj3;
                Callable2 runner = (Callable2) obj2;
                cx0 screen = (cx0) obj;
                // On "logs" the screen switches to "about" and the runner is not called.
                if (str2.equals("logs")) {
                    screen.setValue("about");
                } else {
                    runner.call();
                }
                return unit;
            }
            case 14: {
                cx0 textState = (cx0) obj3;
                cx0 flagState = (cx0) obj2;
                cx0 otherTextState = (cx0) obj;
                textState.setValue("");
                flagState.setValue(Boolean.TRUE);
                otherTextState.setValue("");
                return unit;
            }
            default: {
                View view = (p) obj3;
                o5 listener = (o5) obj2;
                ContractReporter contractId = (ContractReporter) obj;
                // Removes both the attach-state listener and contractId from the view's set.
                view.removeOnAttachStateChangeListener(listener);
                ViewImpl.F(view).a.remove(contractId);
                return unit;
            }
        }
    }
}
