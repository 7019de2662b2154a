/*
 * A TextPaint that caches the last colour, brush, draw style, shadow and text decoration it was
 * given, and changes the paint only when a setter receives a new value. getNativePaint lazily
 * creates one PaintWrapper around this paint, and the stroke, shader and blend settings go through
 * it. Setting a solid colour clears the brush and shader, and setting a shader brush clears the
 * cached colour, so only one of the two is kept as current.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;

public final class StyledTextPaint extends TextPaint {
    public PaintWrapper nativePaint;
    public bj color;
    public int colorInt;
    public Renderer brush;
    public bs1 brushSize;
    public Lazy2 shader;
    public NodeUtils drawStyle;
    public sq1 shadow;
    public w12 textDecoration;

    public final PaintWrapper getNativePaint() {
        if (nativePaint != null) return nativePaint;
        PaintWrapper wrapper = new PaintWrapper(this);
        nativePaint = wrapper;
        return wrapper;
    }

    /**
     * The value is applied as the wrapper's blend mode and cached in colorInt, so repeating the
     * same value does nothing.
     */
    public final void setColorInt(int value) {
        if (value == colorInt) return;
        getNativePaint().setBlendMode(value);
        colorInt = value;
    }

    public final void setBrush(Renderer value, long size, float alpha) {
        // A null brush clears the brush, size and shader state together with the paint's shader.
        if (value == null) {
            shader = null;
            brush = null;
            brushSize = null;
            setShader(null);
            return;
        }
        if (!(value instanceof ShaderPainter)) {
            // A brush of type au1 has its field a scaled by alpha and is applied through
            // setColorLong; other brushes that are not shader painters go to
            // throwInternalErrorDefault.
            if (value instanceof au1) {
                setColorLong(NodeUtils.modulateAlpha(((au1) value).a, alpha));
                return;
            }
            TransferFunction.throwInternalErrorDefault();
            return;
        }
        // The shader is rebuilt only when the brush or the size changes, so repeated calls with
        // the same pair reuse the cached lazy shader; with the unspecified size, any earlier
        // shader stays in use.
        boolean sameBrush = Equality.areEqual(brush, value) && brushSize != null && bs1.a(brushSize.a, size);
        // 9205357640488583168L marks an unspecified size
        if (!sameBrush && size != 9205357640488583168L) {
            brush = value;
            brushSize = new bs1(size);
            shader = LensPayloadUtils.createScopedState(new ShaderSupplier(value, size));
        }
        getNativePaint().setShader2(shader != null ? (Shader) shader.getValue() : null);
        // Dropping the cached colour means a later setColorLong with the old colour is not skipped
        // as unchanged.
        color = null;
        Batcher.setPaintAlpha(this, alpha);
    }

    public final void setColorLong(long value) {
        if (color == null || !bj.c(color.a, value)) {
            // A value of 16 returns before anything is cached or applied.
            if (value == 16) return;
            color = new bj(value);
            setColor(Equality.toArgb(value));
            shader = null;
            brush = null;
            brushSize = null;
            setShader(null);
        }
    }

    public final void setDrawStyle(NodeUtils value) {
        if (value == null || Equality.areEqual(drawStyle, value)) return;
        drawStyle = value;
        // f20.a selects FILL. A BorderStyle selects stroke style 1, copies its width, miter, join
        // and cap, and clears any path effect. Anything else goes to throwInternalErrorDefault.
        if (value.equals(f20.a)) {
            setStyle(Paint.Style.FILL);
        } else if (value instanceof BorderStyle) {
            getNativePaint().setStyle2(1);
            BorderStyle stroke = (BorderStyle) value;
            getNativePaint().setStrokeWidth2(stroke.width);
            ((Paint) getNativePaint().paint).setStrokeMiter(stroke.miter);
            getNativePaint().setStrokeJoin2(stroke.join);
            getNativePaint().setStrokeCap2(stroke.cap);
            ((Paint) getNativePaint().paint).setPathEffect(null);
        } else {
            TransferFunction.throwInternalErrorDefault();
        }
    }

    public final void setShadow(sq1 value) {
        if (value == null || Equality.areEqual(shadow, value)) return;
        shadow = value;
        if (value.equals(sq1.d)) {
            clearShadowLayer();
        } else {
            float radius = shadow.c;
            // Paint.setShadowLayer removes the shadow when the radius is 0, so a zero blur is
            // replaced by the smallest positive float to keep a sharp shadow.
            if (radius == 0.0f) radius = Float.MIN_VALUE;
            // The offset long holds two float bit patterns, with x in the upper 32 bits and y in
            // the lower 32.
            float dx = Float.intBitsToFloat((int) (shadow.b >> 32));
            float dy = Float.intBitsToFloat((int) (shadow.b & 0xFFFFFFFFL));
            setShadowLayer(radius, dx, dy, Equality.toArgb(shadow.a));
        }
    }

    public final void setTextDecoration(w12 value) {
        if (value == null || Equality.areEqual(textDecoration, value)) return;
        textDecoration = value;
        // Bit 1 of the mask turns on underline and bit 2 turns on strike-through, so a mask of 3
        // enables both.
        setUnderlineText((textDecoration.a | 1) == textDecoration.a);
        setStrikeThruText((textDecoration.a | 2) == textDecoration.a);
    }

    public StyledTextPaint(int flags) {
        super(flags);
    }
}
