/*
 * Bundles many small callbacks into one Callable2: kind picks the action and target holds the
 * object it acts on, cast to the type that kind expects. The actions cover deriving a value
 * through a transform, saving state into a Bundle, attaching lifecycle observers and building a
 * shader. Others walk hash-table storage to run schedulers or flag node states, clear caches, and
 * flip a toggle. Side-effect kinds return the unit value z82.a, while the two cache-clearing kinds
 * return Boolean.TRUE. A target of the wrong type fails with ClassCastException at the cast.
 */
package unnamed;

import android.app.RemoteAction;
import android.os.Bundle;
import android.view.ViewParent;
import android.view.inputmethod.BaseInputConnection;

import java.util.Arrays;

public final class CallableTask implements Callable2 {
    /**
     * Selects the branch in call(); any value not in 0–13 takes the default painter branch.
     */
    public final int kind;
    /**
     * The object the chosen action reads or changes; its runtime type must match the cast used by
     * that kind.
     */
    public final Object target;

    public CallableTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() {
        int i = this.kind;
        ProviderResult providerResult = null;
        Object obj = null;
        switch (i) {
            case 0: {
                dj1 holder = (dj1) this.target;
                ProviderTransform providerTransform = holder.e;
                Object obj2 = holder.h;
                // The transform is applied to holder and h only when h is set; otherwise
                // throwIllegalArgument is called and the transform is skipped.
                if (obj2 != null) {
                    obj = providerTransform.apply(holder, obj2);
                } else {
                    TransferFunction.throwIllegalArgument("Value should be initialized");
                }
                return obj;
            }
            case 1: {
                BoundedCache boundedCache = ((SavedStateController) this.target).savedState;
                if (boundedCache != null) {
                    // Starts from a bundle built with no key entries, so it holds only what saveTo
                    // writes.
                    Bundle bundle = ActionRunner.bundleOf(Arrays.copyOf(new KeyedEntry[0], 0));
                    boundedCache.saveTo(bundle);
                    // An empty bundle comes back as null, as does a controller with no saved
                    // state, so callers get null rather than an empty Bundle whenever nothing was
                    // saved.
                    if (!bundle.isEmpty()) {
                        obj = bundle;
                    }
                }
                return obj;
            }
            case 2: {
                LifecycleSource lifecycleSource = (StateHandleProvider) this.target;
                // The LifecycleTask is bound to the same source whose lifecycle it observes.
                lifecycleSource.getLifecycle().addObserver(new LifecycleTask(0, lifecycleSource));
                return z82.a;
            }
            case 3: {
                ContentLayoutNode contentLayoutNode = (ContentLayoutNode) this.target;
                ValueSource valueSource = (ValueSource) ActionRunner.currentValueOf(contentLayoutNode, CompositionKeys.localKey);
                contentLayoutNode.valueSource = valueSource;
                // Both fields are overwritten on every call: with no value source in scope,
                // providerResult is reset to null instead of keeping an earlier result.
                if (valueSource != null) {
                    providerResult = valueSource.provide();
                }
                contentLayoutNode.providerResult = providerResult;
                return z82.a;
            }
            case 4:
                return (ViewParent) this.target;
            case 5: {
                ShaderTextStyle shaderTextStyle = (ShaderTextStyle) this.target;
                ParcelableMutableState parcelableMutableState = shaderTextStyle.sizeState;
                // A shader is created only when the size differs from that one sentinel value and
                // bs1.c returns false for it; otherwise null is returned.
                if (((bs1) parcelableMutableState.getValue()).a != 9205357640488583168L && !bs1.c(((bs1) parcelableMutableState.getValue()).a)) {
                    return shaderTextStyle.brush.createShader(((bs1) parcelableMutableState.getValue()).a);
                }
                return obj;
            }
            case 6: {
                SplashWindowState splashWindowState = (SplashWindowState) this.target;
                // The pass repeats for as long as hasPendingChanges reports true after it
                // finishes.
                do {
                    synchronized (splashWindowState.lock) {
                        // The notifying flag is read and set under the lock, so a second caller
                        // skips the loop while a pass is running. The finally block clears it even
                        // if a scheduler call throws.
                        if (!splashWindowState.notifying) {
                            splashWindowState.notifying = true;
                            try {
                                ex0 objectList = (ex0) splashWindowState.observers;
                                Object[] objArr = objectList.e;
                                int size = objectList.g;
                                for (int i3 = 0; i3 < size; i3++) {
                                    DependencyGraph dependencyGraph = (DependencyGraph) objArr[i3];
                                    ScatterSetStorage scatterSetStorage = dependencyGraph.pending;
                                    ValueFunction valueFunction = dependencyGraph.scheduler;
                                    Object[] objArr2 = scatterSetStorage.elements;
                                    long[] jArr = scatterSetStorage.metadata;
                                    // Metadata holds one byte per slot, eight per long. The loop
                                    // visits groups 0 through length, which is two less than the
                                    // array length.
                                    int length = jArr.length - 2;
                                    // Visit every occupied slot of the hash table, eight metadata bytes per group
                                    if (length >= 0) {
                                        int i4 = 0;
                                        while (true) {
                                            long j = jArr[i4];
                                            if ((~j << 7 & j & 0x8080808080808080L) != -9187201950435737472L) {
                                                // i5 is 8 for every group before the last and 7 for
                                                // the last. At i4 == length the difference is 0, and
                                                // ~0 >>> 31 gives 1. For i4 < length the difference
                                                // is negative, its complement is non-negative, and
                                                // the shift gives 0.
                                                int i5 = 8 - (~(i4 - length) >>> 31);
                                                for (int i6 = 0; i6 < i5; i6++) {
                                                    // A low byte under 128 marks an occupied slot. Its
                                                    // element sits at group times eight plus byte
                                                    // offset, so group 2, byte 3 is element 19.
                                                    if ((j & 0xffL) < 128L) {
                                                        valueFunction.invoke(objArr2[(i4 << 3) + i6]);
                                                    }
                                                    j >>= 8;
                                                }
                                                if (i5 != 8) {
                                                    break;
                                                }
                                            }
                                            if (i4 == length) {
                                                break;
                                            }
                                            i4++;
                                        }
                                    }
                                    // Each graph's pending set is emptied once its scheduler has
                                    // been given every element.
                                    scatterSetStorage.clear();
                                }
                            } finally {
                                splashWindowState.notifying = false;
                            }
                        }
                    }
                } while (splashWindowState.hasPendingChanges());
                return z82.a;
            }
            case 7: {
                SlotStateHolder slotStateHolder = ((Job2) this.target).getState();
                LayoutNodeImpl layoutNodeImpl = slotStateHolder.root;
                int i7 = ((ex0) ((ChildList) layoutNodeImpl.getChildren()).items).g;
                // Flagging and remeasuring happen only when the root's child count differs from
                // lastChildCount; this branch never updates lastChildCount.
                if (slotStateHolder.lastChildCount != i7) {
                    ScatterMapStorage scatterMapStorage = slotStateHolder.nodeStates;
                    Object[] objArr3 = scatterMapStorage.values;
                    long[] jArr2 = scatterMapStorage.metadata;
                    int length2 = jArr2.length - 2;
                    // Mark every stored slot state for recomposition
                    if (length2 >= 0) {
                        int i8 = 0;
                        while (true) {
                            long j2 = jArr2[i8];
                            if ((~j2 << 7 & j2 & 0x8080808080808080L) != -9187201950435737472L) {
                                int i9 = 8 - (~(i8 - length2) >>> 31);
                                for (int i10 = 0; i10 < i9; i10++) {
                                    if ((j2 & 0xffL) < 128L) {
                                        ((SlotNodeState) objArr3[(i8 << 3) + i10]).forceRecompose = true;
                                    }
                                    j2 >>= 8;
                                }
                                if (i9 != 8) {
                                    break;
                                }
                            }
                            if (i8 == length2) {
                                break;
                            }
                            i8++;
                        }
                    }
                    // A node with a lookahead root asks for a lookahead remeasure, and any other
                    // node asks for a normal one. Each request is skipped when that kind of
                    // measure is already pending.
                    if (layoutNodeImpl.lookaheadRoot != null) {
                        if (!layoutNodeImpl.layoutDelegate.lookaheadMeasurePending) {
                            LayoutNodeImpl.requestLookaheadRemeasure(layoutNodeImpl, false, 7);
                        }
                    } else if (!layoutNodeImpl.isMeasurePending()) {
                        LayoutNodeImpl.requestRemeasure(layoutNodeImpl, false, 7);
                    }
                }
                return z82.a;
            }
            case 8: {
                CachingNode cachingNode = (CachingNode) this.target;
                // The cached value is cleared before the node is passed to the three invalidation
                // helpers. Kind 12 does the same for a different node type, and both always return
                // TRUE.
                cachingNode.cachedValue = null;
                ErrorLogger.invalidate(cachingNode);
                BridgeUtils.invalidate(cachingNode);
                PickStateReset.invalidate(cachingNode);
                return Boolean.TRUE;
            }
            case 9:
                UiHelpers.sendPendingIntent(((RemoteAction) this.target).getActionIntent());
                return z82.a;
            case 10: {
                BaseNode baseNode = (AttachableNode) this.target;
                if (baseNode.attached) {
                    // A detached node yields Store.EMPTY without calling resolve.
                    return DeepLinkUtils.resolve(baseNode);
                }
                return Store.EMPTY;
            }
            case 11: {
                InputTarget inputTarget = (InputTarget) this.target;
                // The false argument is BaseInputConnection's fullEditor flag, so this is a
                // minimal connection over the target's view.
                return new BaseInputConnection(inputTarget.view, false);
            }
            case 12: {
                CachingModifierNode cachingModifierNode = (CachingModifierNode) this.target;
                cachingModifierNode.cachedValue = null;
                ErrorLogger.invalidate(cachingModifierNode);
                BridgeUtils.invalidate(cachingModifierNode);
                PickStateReset.invalidate(cachingModifierNode);
                return Boolean.TRUE;
            }
            case 13: {
                ToggleNode toggleNode = (ToggleNode) this.target;
                // Requests the negated value through the callback; the node's own value is not
                // changed here.
                toggleNode.onValueChange.invoke(!toggleNode.value);
                return z82.a;
            }
            default: {
                u92 painter = (u92) this.target;
                z82 unit = z82.a;
                // Stores the unit value into painter.h and returns the same value.
                painter.h.setValue(unit);
                return unit;
            }
        }
    }
}
