package unnamed;

/**
 * Where a drag over the overlay points (BridgeUtils.computeEdgeDragState): the edge it bends
 * towards, the direction whose action a release would run (null until the drag is close enough to
 * that edge), how far along the way it is (0 to 1) and how deep the edge bends.
 */
public final class TouchResult {
    public final String edge;
    public final String target;
    public final float progress;
    public final float depth;

    public TouchResult(String edge, String target, float progress, float depth) {
        this.edge = edge;
        this.target = target;
        this.progress = progress;
        this.depth = depth;
    }
}
