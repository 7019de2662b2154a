/*
 * Brush whose shader is fixed at construction: createShader returns the same instance for any size
 * argument.
 */
package unnamed;

import android.graphics.Shader;

public final class ShaderBrush extends ShaderPainter {
    public final Shader shader;

    public ShaderBrush(Shader shader) {
        this.shader = shader;
    }

    @Override // unnamed.ShaderPainter
    public final Shader createShader(long j) {
        return this.shader;
    }
}
