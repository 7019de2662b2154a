/*
 * Static wrappers around the pointer-indexed raw-coordinate getters of MotionEvent, RenderNode
 * creation and sizing, and WindowInsets.Builder construction. All of these platform calls need API
 * 29 or later.
 */
package unnamed;

import android.graphics.RenderNode;
import android.view.MotionEvent;
import android.view.WindowInsets;

public abstract class EdgeEffectHelper {
    public static float getSecondRawY(MotionEvent event){
        // Reads pointer index 1, so it is meaningful only for events with at least two pointers.
        return event.getRawY(1);
    }
    public static float getFirstRawY(MotionEvent event){
        return event.getRawY(0);
    }
    public static RenderNode createRenderNode(){
        return new RenderNode("AndroidEdgeEffectOverscrollEffect");
    }

    public static WindowInsets.Builder createInsetsBuilder(){
        return new WindowInsets.Builder();
    }

    public static WindowInsets.Builder createInsetsBuilder(WindowInsets insets){
        return new WindowInsets.Builder(insets);
    }

    public static void setNodeSize(RenderNode node, int width, int height){
        // Places the node at the origin, so its bounds are (0, 0) to (width, height).
        node.setPosition(0, 0, width, height);
    }

    /**
     * Same result as getSecondRawY; getSecondRawXAlt below likewise matches getSecondRawX.
     */
    public static float getSecondRawYAlt(MotionEvent event) {
        return event.getRawY(1);
    }
    public static float getFirstRawX(MotionEvent event){
        return event.getRawX(0);
    }
    public static float getSecondRawX(MotionEvent event){
        return event.getRawX(1);
    }
    public static float getSecondRawXAlt(MotionEvent event) {
        return event.getRawX(1);
    }
}
