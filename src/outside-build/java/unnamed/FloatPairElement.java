/*
 * Carries two floats that are copied onto an IntrinsicMinSizeModifier as its minimum width and
 * height. d creates a fresh node from them and f writes them onto an existing node, so both paths
 * leave a node with the same values. Equality compares both floats with DpUtil.isEqual, and the
 * hash combines them with a multiplier of 31.
 */
package unnamed;

final class FloatPairElement extends vu0 {

    @Override
    public final ModifierNode2 d() {
        IntrinsicMinSizeModifier sizeModifier = new IntrinsicMinSizeModifier();
        sizeModifier.minWidth = offsetX;
        sizeModifier.minHeight = offsetY;
        return sizeModifier;
    }

    @Override
    public final void f(ModifierNode2 node) {
        IntrinsicMinSizeModifier sizeModifier = (IntrinsicMinSizeModifier) node;
        sizeModifier.minWidth = offsetX;
        sizeModifier.minHeight = offsetY;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(offsetX) * 31 + Float.hashCode(offsetY);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof FloatPairElement)) return false;
        return DpUtil.isEqual(offsetX, ((FloatPairElement) other).offsetX) && DpUtil.isEqual(offsetY, ((FloatPairElement) other).offsetY);
    }
    public FloatPairElement(float offsetX, float offsetY) { this.offsetX = offsetX; this.offsetY = offsetY; }
    public final float offsetX;
    public final float offsetY;
}
