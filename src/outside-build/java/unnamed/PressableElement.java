/*
 * Modifier element that builds a LazySourceFlow node from an interaction source and an indication
 * factory, and syncs later instances into that node. update swaps in a changed source, after
 * releasing pending work, or a changed factory. It activates the node once, recomputes the
 * deferred flag and, when needed, drops the old indication node and asks for a new one. equals and
 * hashCode cover only the two fields; enabled, role and delay are fixed values that show up only
 * in toString and the hash.
 */
package unnamed;

final class PressableElement extends ModifierNodeElement {
    public final EventChannel interactionSource;
    public final IndicationNodeFactory indicationNodeFactory;

    public PressableElement(EventChannel eventChannel, IndicationNodeFactory indicationNodeFactory) {
        this.interactionSource = eventChannel;
        this.indicationNodeFactory = indicationNodeFactory;
    }

    @Override // unnamed.ModifierNodeElement
    public final ModifierNode2 createNode() {
        return new LazySourceFlow(this.interactionSource, this.indicationNodeFactory);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PressableElement)) {
            return false;
        }
        PressableElement pressableElement = (PressableElement) obj;
        return Equality.areEqual(this.interactionSource, pressableElement.interactionSource) && Equality.areEqual(this.indicationNodeFactory, pressableElement.indicationNodeFactory);
    }

    @Override // unnamed.ModifierNodeElement
    public final void update(ModifierNode2 pu) {
        LazySourceFlow ma = (LazySourceFlow) pu;
        boolean z = false;
        boolean z2 = true;
        // Pending work tied to the old source is released before both source fields are replaced,
        // so it never outlives that source.
        if (!Equality.areEqual(ma.initialSource, this.interactionSource)) {
            ma.releasePending();
            ma.initialSource = this.interactionSource;
            ma.source = this.interactionSource;
            z = true;
        }
        if (!Equality.areEqual(ma.sourceFactory, this.indicationNodeFactory)) {
            ma.sourceFactory = this.indicationNodeFactory;
            z = true;
        }
        // The eager latch makes ErrorLogger.activate run at most once for each node.
        if (!ma.eager) {
            ErrorLogger.activate(ma);
            ma.eager = true;
        }
        boolean z3 = ma.deferred;
        EventChannel eventChannel = ma.initialSource;
        // The node is deferred exactly when it has a factory but no source. This branch runs only
        // when that state flips.
        if (z3 != (eventChannel == null && ma.sourceFactory != null)) {
            boolean z4 = false;
            if (eventChannel == null && ma.sourceFactory != null) {
                z4 = true;
            }
            ma.deferred = z4;
            // Without lazy creation and without an active node the indication is always recreated
            if (z4 || ma.activeNode != null) {
                z2 = z;
            }
        } else {
            z2 = z;
        }
        // Example: the node is now deferred and has no active node, so nothing is rebuilt here and
        // creation waits. If a node exists, it is undelegated before ensureSource runs.
        if (z2) {
            Lifecycle2 modifierNode2 = ma.activeNode;
            if (modifierNode2 != null || !ma.deferred) {
                if (modifierNode2 != null) {
                    ma.undelegate(modifierNode2);
                }
                ma.activeNode = null;
                ma.ensureSource();
            }
        }
    }

    @Override
    public final int hashCode() {
        EventChannel eventChannel = this.interactionSource;
        int hashCode = (eventChannel != null ? eventChannel.hashCode() : 0) * 31;
        IndicationNodeFactory indicationNodeFactory = this.indicationNodeFactory;
        // A null field adds 0 to the hash. The constant true flag is mixed in too, while equals
        // compares only the two fields.
        return CommonUtils.combineBooleanHash((hashCode + (indicationNodeFactory != null ? indicationNodeFactory.hashCode() : 0)) * 31, 961, true);
    }

    @Override
    public final String toString() {
        return "PressableElement(interactionSource=" + this.interactionSource + ", indicationNodeFactory=" + this.indicationNodeFactory + ", enabled=true, role=null, delay=null)";
    }
}
