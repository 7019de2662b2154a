/*
 * Tracks measure and layout state for one layout node: pending flags for normal and lookahead
 * passes, the current phase, and two depth counters. Each counter holds one unit while either of
 * its paired dirty flags is set, plus one for each child whose counter is non-zero. The setters
 * raise or lower these units, and updates propagate up the parent chain only when a count crosses
 * zero. resolveDirtyState chooses flags from the current phase, measureLookahead runs one
 * lookahead measure, and syncAlignmentLines refreshes cached parent data and asks the parent to
 * remeasure when that data was dirty.
 */
package unnamed;

public final class NodeMeasureState {
    public boolean measurePending;
    public boolean layoutPending;
    public boolean lookaheadMeasurePending;
    public boolean lookaheadLayoutPending;
    public boolean lookaheadLayoutPendingForAlignment;
    public int nextChildPlaceOrder;
    public int nextChildLookaheadPlaceOrder;
    public boolean layoutInvalidated;
    public boolean lookaheadInvalidated;
    /**
     * One unit while layoutInvalidated or lookaheadInvalidated is set, plus one per child with a
     * non-zero lookaheadDepth.
     */
    public int lookaheadDepth;
    public boolean measureInvalidated;
    public boolean measureRequested;
    /**
     * Same scheme as lookaheadDepth, for the measureRequested and measureInvalidated pair.
     */
    public int measureDepth;
    public LookaheadMeasureDelegate lookaheadDelegate;
    public final LayoutNodeImpl layoutNode;
    public NodeLayoutPhase state;
    public final MeasureDelegate measureDelegate;

    public NodeMeasureState(LayoutNodeImpl layoutNodeImpl) {
        this.layoutNode = layoutNodeImpl;
        this.state = NodeLayoutPhase.Idle;
        this.measureDelegate = new MeasureDelegate(this);
    }

    public final NodeLayer getCoordinator() {
        return (NodeLayer) this.layoutNode.nodes.outerCoordinator;
    }

    public final void resolveDirtyState() {
        NodeLayoutPhase phase = this.layoutNode.layoutDelegate.state;
        // In either layout phase, the layout flag is set if the measure delegate is laying out
        // children; otherwise the lookahead flag is set.
        if (phase == NodeLayoutPhase.LayingOut || phase == NodeLayoutPhase.LookaheadLayingOut) {
            if (this.measureDelegate.layingOutChildren) {
                setLayoutInvalidated(true);
            } else {
                setLookaheadInvalidated(true);
            }
        }
        if (phase == NodeLayoutPhase.LookaheadLayingOut) {
            LookaheadMeasureDelegate lookahead = this.lookaheadDelegate;
            // In lookahead layout, measureInvalidated is chosen while the lookahead delegate lays
            // out children, and measureRequested otherwise; the return keeps the two exclusive.
            if (lookahead != null && lookahead.layingOutChildren) {
                setMeasureInvalidated(true);
                return;
            }
            setMeasureRequested(true);
        }
    }

    public final void measureLookahead(long j) {
        LookaheadMeasureDelegate lookahead = this.lookaheadDelegate;
        if (lookahead != null) {
            NodeMeasureState nodeMeasureState = lookahead.layoutDelegate;
            // The phase is LookaheadMeasuring only for the duration of the measure block and goes
            // back to Idle at the end. The pending flag is cleared before measuring, so a request
            // set during the measure survives.
            nodeMeasureState.state = NodeLayoutPhase.LookaheadMeasuring;
            LayoutNodeImpl layoutNodeImpl = nodeMeasureState.layoutNode;
            nodeMeasureState.lookaheadMeasurePending = false;
            lookahead.lookaheadConstraints = j;
            ReadObserver snapshotObserver = ((ViewImpl) Owners.requireOwner(layoutNodeImpl)).getSnapshotObserver();
            MeasureCallback measureCallback = lookahead.measureBlock;
            ReadCallback readCallback = snapshotObserver.lookaheadMeasureCallback;
            // Runs the lookahead measure block through the owner's snapshot observer, keyed to
            // this node.
            snapshotObserver.observer.observeReads(layoutNodeImpl, readCallback, measureCallback);
            // Every completed lookahead measure leaves lookahead layout pending, both in general
            // and for alignment.
            nodeMeasureState.lookaheadLayoutPending = true;
            nodeMeasureState.lookaheadLayoutPendingForAlignment = true;
            boolean remeasure = LensPayloadUtils.shouldRemeasure(layoutNodeImpl);
            MeasureDelegate delegate = nodeMeasureState.measureDelegate;
            // When shouldRemeasure holds, the main pass must measure and lay out again; otherwise
            // only its children are marked dirty.
            if (remeasure) {
                delegate.measurePending = true;
                delegate.layoutPending = true;
            } else {
                delegate.childrenDirty = true;
            }
            nodeMeasureState.state = NodeLayoutPhase.Idle;
        }
    }

    public final void updateLookaheadDepth(int i) {
        NodeMeasureState parentState;
        int i2 = this.lookaheadDepth;
        this.lookaheadDepth = i;
        // Only a move between zero and non-zero reaches the parent. Going from 0 to 1 adds one
        // there, 1 to 2 changes nothing, and 1 to 0 subtracts one, which may in turn cross zero
        // and move further up.
        if ((i2 == 0) != (i == 0)) {
            LayoutNodeImpl parent = this.layoutNode.getParent();
            if (parent != null) {
                parentState = parent.layoutDelegate;
            } else {
                parentState = null;
            }
            if (parentState != null) {
                int i3 = parentState.lookaheadDepth;
                if (i == 0) {
                    parentState.updateLookaheadDepth(i3 - 1);
                    return;
                }
                parentState.updateLookaheadDepth(i3 + 1);
            }
        }
    }

    public final void updateMeasureDepth(int i) {
        NodeMeasureState parentState;
        int i2 = this.measureDepth;
        this.measureDepth = i;
        if ((i2 == 0) != (i == 0)) {
            LayoutNodeImpl parent = this.layoutNode.getParent();
            if (parent != null) {
                parentState = parent.layoutDelegate;
            } else {
                parentState = null;
            }
            if (parentState != null) {
                int i3 = parentState.measureDepth;
                if (i == 0) {
                    parentState.updateMeasureDepth(i3 - 1);
                    return;
                }
                parentState.updateMeasureDepth(i3 + 1);
            }
        }
    }

    /**
     * The two layout flags share one unit of lookaheadDepth. Setting lookahead first and then
     * layout raises the count once, and clearing both lowers it once.
     */
    public final void setLookaheadInvalidated(boolean z) {
        if (this.lookaheadInvalidated != z) {
            this.lookaheadInvalidated = z;
            if (z && !this.layoutInvalidated) {
                updateLookaheadDepth(this.lookaheadDepth + 1);
            } else if (!z && !this.layoutInvalidated) {
                updateLookaheadDepth(this.lookaheadDepth - 1);
            }
        }
    }

    public final void setLayoutInvalidated(boolean z) {
        if (this.layoutInvalidated != z) {
            this.layoutInvalidated = z;
            if (z && !this.lookaheadInvalidated) {
                updateLookaheadDepth(this.lookaheadDepth + 1);
            } else if (!z && !this.lookaheadInvalidated) {
                updateLookaheadDepth(this.lookaheadDepth - 1);
            }
        }
    }

    /**
     * The measure flags share one unit of measureDepth in the same way.
     */
    public final void setMeasureRequested(boolean z) {
        if (this.measureRequested != z) {
            this.measureRequested = z;
            if (z && !this.measureInvalidated) {
                updateMeasureDepth(this.measureDepth + 1);
            } else if (!z && !this.measureInvalidated) {
                updateMeasureDepth(this.measureDepth - 1);
            }
        }
    }

    public final void setMeasureInvalidated(boolean z) {
        if (this.measureInvalidated != z) {
            this.measureInvalidated = z;
            if (z && !this.measureRequested) {
                updateMeasureDepth(this.measureDepth + 1);
            } else if (!z && !this.measureRequested) {
                updateMeasureDepth(this.measureDepth - 1);
            }
        }
    }

    public final void syncAlignmentLines() {
        MeasureDelegate delegate = this.measureDelegate;
        NodeMeasureState nodeMeasureState = delegate.layoutDelegate;
        Object obj = delegate.parentData;
        LayoutNodeImpl layoutNodeImpl = this.layoutNode;
        // Work happens only when cached or current parent data exists. A dirty cache is refreshed
        // from the outer coordinator, and then the parent gets a normal remeasure request.
        if (obj != null || nodeMeasureState.getCoordinator().getParentData() != null) {
            if (delegate.parentDataDirty) {
                delegate.parentDataDirty = false;
                delegate.parentData = nodeMeasureState.getCoordinator().getParentData();
                LayoutNodeImpl parent = layoutNodeImpl.getParent();
                if (parent != null) {
                    LayoutNodeImpl.requestRemeasure(parent, false, 7);
                }
            }
        }
        LookaheadMeasureDelegate lookahead = this.lookaheadDelegate;
        if (lookahead != null) {
            NodeMeasureState nodeMeasureState2 = lookahead.layoutDelegate;
            if (lookahead.parentData != null || nodeMeasureState2.getCoordinator().getLookaheadDelegate().coordinator.getParentData() != null) {
                if (lookahead.parentDataDirty) {
                    lookahead.parentDataDirty = false;
                    lookahead.parentData = nodeMeasureState2.getCoordinator().getLookaheadDelegate().coordinator.getParentData();
                    // The lookahead parent data follows the same pattern, but when shouldRemeasure
                    // holds the parent gets a normal remeasure; otherwise it gets a lookahead one.
                    if (LensPayloadUtils.shouldRemeasure(layoutNodeImpl)) {
                        LayoutNodeImpl parent2 = layoutNodeImpl.getParent();
                        if (parent2 != null) {
                            LayoutNodeImpl.requestRemeasure(parent2, false, 7);
                            return;
                        }
                        return;
                    }
                    LayoutNodeImpl parent3 = layoutNodeImpl.getParent();
                    if (parent3 != null) {
                        LayoutNodeImpl.requestLookaheadRemeasure(parent3, false, 7);
                    }
                }
            }
        }
    }
}
