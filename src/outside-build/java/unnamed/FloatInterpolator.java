/*
 * Maps one float to another through a single transform method.
 */
package unnamed;

public interface FloatInterpolator {
    float transform(float f);
}
