/*
 * Holds the four edge rulers of a rectangle, built either by merging several RectRulers or as a
 * named leaf. In kind 0, value holds the source array and each edge is derived from the matching
 * edge of every source. In kind 1, value holds a name string and each edge wraps null. The getters
 * return the stored edge for both kinds, and only toString branches on kind.
 */
package unnamed;

import java.io.Serializable;

public final class RectRulers {
    public final int kind;
    public final Serializable value;

    public final FloatBitsRemapper leftRuler;
    public final FloatBitsRemapper topRuler;
    public final FloatBitsRemapper rightRuler;
    public final FloatBitsRemapper bottomRuler;

    // First constructor with kind=0
    public RectRulers(RectRulers[] rulerArray) {
        this.kind = 0;
        // The array itself is stored, not copied. Later changes to its elements show in toString
        // but not in the edges, which are built now.
        this.value = rulerArray;

        // leftRuler = RemapperChain over all left rulers
        RectRulers[] rulersArray = (RectRulers[]) this.value;
        // Collects each source's left ruler in array order; an empty array yields zero-length
        // inputs.
        FloatBitsRemapper[] leftRulers = new FloatBitsRemapper[rulersArray.length];
        for (int i = 0; i < leftRulers.length; i++) {
            leftRulers[i] = rulersArray[i].getLeft();
        }
        // Left and right use a RemapperChain and top and bottom use a FloatMeasurer. The inner
        // second argument is 1 for left and top and 0 for right and bottom. The outer first
        // argument is 1 for left and right and 0 for top and bottom.
        this.leftRuler = new FloatBitsRemapper(1,
                new RemapperChain(leftRulers, 1));

        // topRuler = FloatMeasurer over all top rulers
        rulersArray = (RectRulers[]) this.value;
        FloatBitsRemapper[] topRulers = new FloatBitsRemapper[rulersArray.length];
        for (int i = 0; i < topRulers.length; i++) {
            topRulers[i] = rulersArray[i].getTop();
        }
        this.topRuler = new FloatBitsRemapper(0,
                new FloatMeasurer(topRulers, 1));

        // rightRuler = RemapperChain over all right rulers
        rulersArray = (RectRulers[]) this.value;
        FloatBitsRemapper[] rightRulers = new FloatBitsRemapper[rulersArray.length];
        for (int i = 0; i < rightRulers.length; i++) {
            rightRulers[i] = rulersArray[i].getRight();
        }
        this.rightRuler = new FloatBitsRemapper(1,
                new RemapperChain(rightRulers, 0));

        // bottomRuler = FloatMeasurer over all bottom rulers
        rulersArray = (RectRulers[]) this.value;
        FloatBitsRemapper[] bottomRulers = new FloatBitsRemapper[rulersArray.length];
        for (int i = 0; i < bottomRulers.length; i++) {
            bottomRulers[i] = rulersArray[i].getBottom();
        }
        this.bottomRuler = new FloatBitsRemapper(0,
                new FloatMeasurer(bottomRulers, 0));
    }

    // ========== Ruler getters ==========
    public final FloatBitsRemapper getBottom() {
        // Every kind takes the default branch, so each getter simply returns its stored edge.
        switch (this.kind) {
            default:
                FloatBitsRemapper bottomRuler = this.bottomRuler;
                return bottomRuler;
        }
    }

    public final FloatBitsRemapper getLeft() {
        switch (this.kind) {
            default:
                FloatBitsRemapper leftRuler = this.leftRuler;
                return leftRuler;
        }
    }

    public final FloatBitsRemapper getRight() {
        switch (this.kind) {
            default:
                FloatBitsRemapper rightRuler = this.rightRuler;
                return rightRuler;
        }
    }

    public final FloatBitsRemapper getTop() {
        switch (this.kind) {
            default:
                FloatBitsRemapper topRuler = this.topRuler;
                return topRuler;
        }
    }

    // ========== toString ==========
    @Override
    public final String toString() {
        switch (this.kind) {
            case 0: {
                // Kind 0 joins the merged sources through ArrayUtils.join, while any other kind
                // prints RectRulers(name).
                return ArrayUtils.join(57, (RectRulers[]) this.value);
            }
            default: {
                String label = (String) this.value;
                return Strings.concat("RectRulers(", label, ")");
            }
        }
    }

    // Second constructor with kind=1
    public RectRulers(String nodeId) {
        // Leaf form: each edge wraps null, keeping the same 1/0 first arguments per edge as the
        // merged form.
        this.kind = 1;
        this.value = nodeId;
        this.leftRuler = new FloatBitsRemapper(1, null);
        this.topRuler = new FloatBitsRemapper(0, null);
        this.rightRuler = new FloatBitsRemapper(1, null);
        this.bottomRuler = new FloatBitsRemapper(0, null);
    }
}
