/*
 * Abstract base with a single render hook taking a float value, a packed size and a paint.
 */
package unnamed;

public abstract class Renderer {
    public abstract void render(float value, long packedSize, PaintWrapper paint);
}
