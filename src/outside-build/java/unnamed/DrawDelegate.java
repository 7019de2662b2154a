/*
 * Draws node content lazily through a shared DensityNode. The constructor registers itself on that
 * node. The first onResult runs a DrawRunnable that must store the draw result in measureNode;
 * later draws replay that stored function. Each lifecycle callback resets the state, so the next
 * draw builds the result again.
 */
package unnamed;

public final class DrawDelegate extends ModifierNode2
        implements DismissListener, DrawListener, ValueObserver {
    public boolean drawn;
    public final DensityNode drawState;
    public JobHandle job;
    public ValueFunction content;

    public DrawDelegate(DensityNode drawState, ValueFunction content) {
        this.drawState = drawState;
        this.content = content;
        // Registers this delegate as the node's density provider, and wraps it in the animator
        // holder, before any draw happens.
        drawState.densityProvider = this;
        drawState.animator = new ListenerHolder(6, this);
    }

    @Override
    public final void onDetach() {
        if (this.job != null) {
            this.job.cancel();
        }
    }

    // Builds the draw result on first use, then replays it on every draw.
    @Override
    public final void onResult(ak0 scope) {
        if (!this.drawn) {
            DensityNode state = this.drawState;
            // measureNode is cleared first so the check after posting can tell whether the
            // runnable actually produced a result.
            state.measureNode = null;
            NodeUtils.postTo(this, new DrawRunnable(8, this, state));
            // The runnable must have set measureNode by the time postTo returns; otherwise drawing
            // fails with IllegalStateException.
            if (state.measureNode == null) {
                throw Strings.illegalState("DrawResult not defined, did you forget to call onDraw?");
            }
            this.drawn = true;
        }
        TaggedHolder resultHolder = this.drawState.measureNode;
        ((ValueFunction) resultHolder.value).invoke(scope);
    }

    @Override
    public final Modifier2 getDensity() {
        return LensPayloadUtils.getNodeCoordinator(this).density;
    }

    @Override
    public final long getSize() {
        return MathUtils2.packSize(
                LensPayloadUtils.findCoordinatesForNode(this, 4).size);
    }

    @Override
    public final ij0 getLayoutDirection() {
        return LensPayloadUtils.getNodeCoordinator(this).layoutDirection;
    }

    @Override
    public final void onDismissed() {
        resetDraw();
    }

    @Override
    public final void onReady() {
        resetDraw();
    }

    @Override
    public final void onResume() {
        resetDraw();
    }

    @Override
    public final void onStop() {
        resetDraw();
    }

    @Override
    public final void onRelease() {
        resetDraw();
    }

    /**
     * Cancels any running job, clears drawn and drops the stored result, so the next onResult
     * rebuilds from scratch.
     */
    public final void resetDraw() {
        if (this.job != null) {
            this.job.cancel();
        }
        this.drawn = false;
        this.drawState.measureNode = null;
        PickStateReset.release(this);
    }
}
