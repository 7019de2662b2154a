/*
 * Measurement delegate for a ModifierLayoutNode. Each size query and the measure call are
 * forwarded to the owner's layoutModifierNode policy, together with this delegate and the wrapped
 * nr0 returned by owner.z.Q0(). Each method repeats that lookup, so it reads the owner's current
 * coordinator and policy on every call.
 */
package unnamed;

/** Layout delegate implementation. */
public final class LayoutDelegate extends nr0 {
    public final ModifierLayoutNode owner;

    
    public LayoutDelegate(ModifierLayoutNode lookaheadListener) {
        super(lookaheadListener);
        this.owner = lookaheadListener;
    }

    /**
     * Each query maps to a distinct policy method: V to f, Q to Q, W to B, and f to o; keep these
     * pairs intact when editing.
     */
    @Override
    public final int V(int aboveBaseline) {
        IntrinsicMeasurePolicy policy = this.owner.layoutModifierNode;
        NodeLayer nodeCoordinator = this.owner.z;
        // The getClass calls throw NullPointerException on a null coordinator or wrapped node
        // before the policy is reached.
        nodeCoordinator.getClass();
        nr0 wrapped = nodeCoordinator.Q0();
        wrapped.getClass();
        return policy.f(this, wrapped, aboveBaseline);
    }

    @Override
    public final int Q(int height) {
        IntrinsicMeasurePolicy policy = this.owner.layoutModifierNode;
        NodeLayer nodeCoordinator = this.owner.z;
        nodeCoordinator.getClass();
        nr0 wrapped = nodeCoordinator.Q0();
        wrapped.getClass();
        return policy.Q(this, wrapped, height);
    }

    @Override
    public final int W(int widthF) {
        IntrinsicMeasurePolicy policy = this.owner.layoutModifierNode;
        NodeLayer nodeCoordinator = this.owner.z;
        nodeCoordinator.getClass();
        nr0 wrapped = nodeCoordinator.Q0();
        wrapped.getClass();
        return policy.B(this, wrapped, widthF);
    }

    @Override
    public final LayoutMeasure e(long constraints) {
        // j0 receives the constraints before the policy measures; the policy's result is then
        // handed to nr0.H0 with this delegate, and the delegate itself is returned as the measure
        // result.
        j0(constraints);
        new cn(constraints);

        IntrinsicMeasurePolicy policy = this.owner.layoutModifierNode;
        NodeLayer nodeCoordinator = this.owner.z;
        nodeCoordinator.getClass();
        nr0 wrapped = nodeCoordinator.Q0();
        wrapped.getClass();
        nr0.H0(this, policy.e(this, wrapped, constraints));
        return this;
    }

    @Override
    public final int f(int width) {
        IntrinsicMeasurePolicy policy = this.owner.layoutModifierNode;
        NodeLayer nodeCoordinator = this.owner.z;
        nodeCoordinator.getClass();
        nr0 wrapped = nodeCoordinator.Q0();
        wrapped.getClass();
        return policy.o(this, wrapped, width);
    }

    @Override
    public final int m0(t80 alignmentLine) {
        int i = MathUtils2.k(this, alignmentLine);
        D.g(i, alignmentLine);
        return i;
    }
}
