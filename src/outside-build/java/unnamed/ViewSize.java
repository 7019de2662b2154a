/*
 * Holds a width and height with a visibility flag, all final and set once in the constructor.
 */
package unnamed;

public final class ViewSize {
    public final boolean visible;
    public final float width;
    public final float height;

    public ViewSize(float width, float height, boolean visible) {
        this.visible = visible;
        this.width = width;
        this.height = height;
    }
}
