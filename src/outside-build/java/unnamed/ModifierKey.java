/*
 * Value key built from three plain longs, two size longs compared through PackedValues.equal,
 * optional float weights and a modifier element. equals requires the exact same class, and
 * hashCode folds all fields together.
 */
package unnamed;

import java.util.Arrays;

public final class ModifierKey
{
    public final long minHeight;
    public final long minWidth;
    public final float[] weights;
    public final long x;
    public final long y;
    public final long z;
    public final ModifierNode2 element;
    
    public ModifierKey(final long x, final long y, final long minWidth, final long minHeight, final long z, final float[] weights, final ModifierNode2 element) {
        this.x = x;
        this.y = y;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.z = z;
        this.weights = weights;
        this.element = element;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o != null && ModifierKey.class == o.getClass()) {
            final ModifierKey k = (ModifierKey)o;
            // minWidth and minHeight are compared through PackedValues.equal, while x, y and z are
            // compared with plain !=.
            if (this.x != k.x || this.y != k.y || this.z != k.z || !PackedValues.equal(this.minWidth, k.minWidth) || !PackedValues.equal(this.minHeight, k.minHeight)) {
                return false;
            }
            final float[] array = k.weights;
            final float[] weights = this.weights;
            boolean b;
            if (weights == null) {
                b = (array == null);
            }
            else if (array != null) {
                b = weights.equals(array);
            }
            else {
                b = false;
            }
            // Calls equals on this key's element, so the element must be non-null here.
            return b && this.element.equals(k.element);
        }
        return false;
    }
    
    @Override
    public final int hashCode() {
        final float[] weights = this.weights;
        int hashCode;
        if (weights != null) {
            hashCode = Arrays.hashCode(weights);
        }
        else {
            hashCode = 0;
        }
        // Starts from Long.hashCode(x)*31 and folds in y, z, minWidth and minHeight through
        // CommonUtils.mixHash. It then adds the weights hash (0 when null), multiplies by 31 and
        // adds the element's hash.
        return this.element.hashCode() + (CommonUtils.mixHash(CommonUtils.mixHash(CommonUtils.mixHash(CommonUtils.mixHash(Long.hashCode(this.x) * 31, 31, this.y), 31, this.z), 31, this.minWidth), 31, this.minHeight) + hashCode) * 31;
    }
}
