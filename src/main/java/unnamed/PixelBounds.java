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
