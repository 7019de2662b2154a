package unnamed;

import android.graphics.RuntimeShader;
import android.graphics.Shader;

/**
 * Fills a shape through one reused RuntimeShader. Every createShader call overwrites its uniforms
 * and the three per-corner arrays, then returns that same shader.
 */
public final class CornerShaderBrush extends ShaderPainter {
    public final long color;
    public final float[] cornerRadii;
    public final TaggedHolder shaderHolder2;
    public final float[] cornerSizes;
    public final float[] halfRanges;
    public final float[] blendWeights;


    public CornerShaderBrush(long j, float[] cornerRadii) {
        // cornerRadii must be non-null and is read at indexes 0 to 3.
        cornerRadii.getClass();
        this.color = j;
        this.cornerRadii = cornerRadii;
        this.shaderHolder2 = ApiCompat.createCornerShader();
        this.cornerSizes = new float[4];
        this.halfRanges = new float[4];
        this.blendWeights = new float[4];
    }

    @Override
    public final Shader createShader(long size) {
        // size packs width in the high 32 bits and height in the low; minDim is half the smaller
        // side.
        float minDim = Math.min(Float.intBitsToFloat((int)(size >> 32)), Float.intBitsToFloat((int)(size & 0b11111111111111111111111111111111L))) * 0.5f;
        float shortRadius = minDim * 0.7853982f;
        float longRadius = minDim - shortRadius;
        for (int i = 0; i < 4; i++) {
            float r = this.cornerRadii[i];
            float[] sizes = this.cornerSizes;
            float[] ranges = this.halfRanges;
            float[] weights = this.blendWeights;
            sizes[i] = cornerSizeAt(i, size);
            ranges[i] = sizes[i] * 1.0f / 8.0f;
            float blendRatio = 1.0f;
            // For 200x100, minDim is 50, shortRadius about 39.27 and longRadius about 10.73, so a
            // radius of 45 gives a weight of about 0.53, size 45 and half range 5.625. A zero-area
            // size skips the division and keeps weight 1.
            if (!(longRadius <= 0.0f)) {
                // clamped to [0, 1]
                blendRatio = UiHelpers.coerceInFloat((r - shortRadius) / longRadius, 0.0f, blendRatio);
            }
            weights[i] = blendRatio;
        }

        TaggedHolder taggedHolder = this.shaderHolder2;
        taggedHolder.getClass();
        RuntimeShader runtimeShader = (RuntimeShader) taggedHolder.value;
        l1.p(runtimeShader, Equality.colorToVector(this.color));
        l1.o(runtimeShader, Float.intBitsToFloat((int)(size >> 32)), Float.intBitsToFloat((int)(size & 0b11111111111111111111111111111111L)));

        float[] sizes2 = this.cornerSizes;
        RuntimeShader runtimeShader2 = (RuntimeShader) taggedHolder.value;
        sizes2.getClass();
        // Uniform names must match those declared in the shader program.
        runtimeShader2.setFloatUniform("cornerSizes", sizes2);

        float[] ranges2 = this.halfRanges;
        RuntimeShader runtimeShader3 = (RuntimeShader) taggedHolder.value;
        ranges2.getClass();
        runtimeShader3.setFloatUniform("halfRangesPx", ranges2);

        float[] weights2 = this.blendWeights;
        RuntimeShader runtimeShader4 = (RuntimeShader) taggedHolder.value;
        weights2.getClass();
        runtimeShader4.setFloatUniform("blendWeights", weights2);
        l1.n((RuntimeShader) taggedHolder.value);
        Shader defaultShape2 = (Shader) ThumbDrawing.defaultShape.getValue();
        defaultShape2.getClass();
        RuntimeShader runtimeShader5 = (RuntimeShader) taggedHolder.value;
        l1.q(runtimeShader5, defaultShape2);
        RuntimeShader runtimeShader6 = (RuntimeShader) taggedHolder.value;
        return runtimeShader6;
    }

    public final float cornerSizeAt(int i, long j) {
        // The corner size is clamped to [0, half the smaller side]; radius 80 on 200x100 becomes
        // 50.
        float halfMin = Math.min(Float.intBitsToFloat((int)(j >> 32)), Float.intBitsToFloat((int)(j & 0b11111111111111111111111111111111L))) * 0.5f;
        return UiHelpers.coerceInFloat(this.cornerRadii[i], 0.0f, halfMin);
    }
}
