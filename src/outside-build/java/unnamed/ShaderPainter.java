/*
 * Renderer that caches one shader per draw size and applies it to a paint. render rebuilds the
 * shader through createShader only when there is no holder or the size has changed, and drops it
 * for an empty size. It then sets the paint's color to black, its shader and its alpha, each only
 * when it differs.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Shader;

public abstract class ShaderPainter extends Renderer {
    public ExecutorDispatcher shaderHolder;
    // Sentinel meaning no shader size has been cached yet
    public long cachedSize = 9205357640488583168L;

    public abstract Shader createShader(long size);

    @Override
    public final void render(float opacity, long size, PaintWrapper paintModifiers) {
        Shader shader = null;
        ExecutorDispatcher brush = this.shaderHolder;
        long cached = this.cachedSize;
        // For example, two renders at the same size call createShader once; an empty size clears
        // the holder and restores the sentinel, so the next non-empty size builds the shader
        // again.
        if (brush == null || !SizeKt.sizeEquals(cached, size)) {
            if (SizeKt.isEmpty(size)) {
                this.shaderHolder = null;
                this.cachedSize = 9205357640488583168L;
                brush = null;
            } else {
                if (brush == null) {
                    ExecutorDispatcher holder = new ExecutorDispatcher(11, false);
                    this.shaderHolder = holder;
                    brush = holder;
                }
                brush.value = createShader(size);
                this.cachedSize = size;
            }
        }
        long color = paintModifiers.getColor();
        long def = ColorUtils.BLACK;
        if (!ColorUtils.colorEquals(color, def)) {
            paintModifiers.setColor(def);
        }
        if (!Equality.areEqual((Shader) paintModifiers.shader, brush != null ? (Shader) brush.value : null)) {
            // When brush is null, shader is still null here, so the paint's shader is cleared.
            paintModifiers.setShader(brush != null ? (Shader) brush.value : shader);
        }
        // The paint's 0..255 alpha is compared as a fraction, so 255 gives 1.0; setAlpha runs only
        // on a mismatch.
        if (((Paint) paintModifiers.paint).getAlpha() / 255.0f != opacity) {
            paintModifiers.setAlpha(opacity);
        }
    }
}
