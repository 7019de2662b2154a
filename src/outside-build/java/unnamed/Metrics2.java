/*
 * Read-only accessors for width, height, visibility, padding and alpha.
 */
package unnamed;

public interface Metrics2 {
    int getWidth();

    int getHeight();

    boolean isVisible();

    int getPadding();

    int getAlpha();
}
