package unnamed;

import java.util.Objects;

/** The initial result-window bounds of GestureSettings, in pixels. */
public final class PixelBounds {
    public final int width;
    public final int height;
    public final int left;
    public final int top;

    public PixelBounds(int width, int height, int left, int top) {
        this.width = width;
        this.height = height;
        this.left = left;
        this.top = top;
    }

    /**
     * The window the result card opens in when the settings give no bounds: 600 x 800 at (100,
     * 200) upright (rotation 0 or 2), 800 x 600 at (200, 100) turned sideways.
     */
    public static PixelBounds fromRotation(int rotation) {
        return rotation % 2 == 0 ? new PixelBounds(600, 800, 100, 200) : new PixelBounds(800, 600, 200, 100);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof PixelBounds bounds && width == bounds.width && height == bounds.height
                && left == bounds.left && top == bounds.top;
    }

    @Override
    public int hashCode() {
        return Objects.hash(width, height, left, top);
    }
}
