/*
 * Adapts an android.graphics.Paint to integer codes for cap, join, style and blend mode, and to
 * long colors. From API 29 it sets color and blend mode through PaintHelper; on older versions it
 * uses int ARGB colors and PorterDuff transfer modes.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * paint's type depends on the constructor: a Paint, a String, or a list. Every method below casts
 * it to Paint, so they apply only to instances built from a Paint.
 *
 * The (String, String, String, int) constructor, the Lens upload result, is built in
 * src/main/java/unnamed/PaintWrapper.java; the Paint part here is Compose's AndroidPaint.
 */
public final class PaintWrapper {
    /**
     * Caches the last blend mode that was applied, so setBlendMode can skip repeated native
     * updates. The Paint constructor starts it at 3.
     */
    public int blendMode;
    public Object shader;
    public Object colorFilter;
    public final Object paint;

    public PaintWrapper(Paint paint) {
        this.paint = paint;
        this.blendMode = 3;
    }

    /**
     * Builds the list form: paint is an ArrayList and shader and colorFilter are LinkedHashSets,
     * so calling any Paint method on this instance throws ClassCastException.
     */
    public PaintWrapper() {
        this.paint = new ArrayList();
        this.shader = new LinkedHashSet();
        this.colorFilter = new LinkedHashSet();
    }

    public long getColor() {
        Paint nativePaint = (Paint) this.paint;
        // Before API 29 the color is read as an int ARGB value and widened to the long format;
        // from API 29 PaintHelper reads it from the Paint.
        if (Build.VERSION.SDK_INT < 29) {
            return Equality.colorFromInt(nativePaint.getColor());
        }
        return PaintHelper.INSTANCE.roundColorLong(nativePaint);
    }

    /**
     * Cap codes are BUTT 0, ROUND 1 and SQUARE 2. A null cap also reads as 0, matching the
     * fallback in setStrokeCap2.
     */
    public int getStrokeCap2() {
        Paint.Cap cap = ((Paint) this.paint).getStrokeCap();
        if (cap == null) {
            return 0;
        }
        switch (cap) {
            case BUTT:
                return 0;
            case ROUND:
                return 1;
            case SQUARE:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Join codes are MITER 0, ROUND 1 and BEVEL 2. A null join reads as 0.
     */
    public int getStrokeJoin2() {
        Paint.Join join = ((Paint) this.paint).getStrokeJoin();
        if (join == null) {
            return 0;
        }
        switch (join) {
            case MITER:
            default:
                return 0;
            case ROUND:
                return 1;
            case BEVEL:
                return 2;
        }
    }

    /**
     * Scales an alpha fraction to 0 to 255 with half-to-even rounding; for example 0.5 gives
     * rint(127.5) = 128.
     */
    public void setAlpha2(float alpha) {
        ((Paint) this.paint).setAlpha((int) ((float)Math.rint(alpha * 255.0f)));
    }

    public void setBlendMode(int blendMode) {
        // Because the cache starts at 3, calling setBlendMode(3) on a new wrapper returns here and
        // never touches the Paint's own mode.
        if (this.blendMode == blendMode) {
            return;
        }
        this.blendMode = blendMode;
        Paint nativePaint = (Paint) this.paint;
        if (Build.VERSION.SDK_INT >= 29) {
            PaintHelper.INSTANCE.setPaintBlendMode(nativePaint, blendMode);
        } else {
            nativePaint.setXfermode(new PorterDuffXfermode(Equality.toPorterDuffMode(blendMode)));
        }
    }

    public void setColor(long c) {
        Paint nativePaint = (Paint) this.paint;
        if (Build.VERSION.SDK_INT >= 29) {
            PaintHelper.INSTANCE.setPaintColor(nativePaint, c);
        } else {
            nativePaint.setColor(Equality.toArgb(c));
        }
    }

    /**
     * The holder is kept in colorFilter, and a null holder clears the native filter.
     */
    public void setColorFilter2(ColorFilterHolder value) {
        this.colorFilter = value;
        ((Paint) this.paint).setColorFilter(value != null ? value.nativeFilter : null);
    }

    /**
     * Quality 0 turns bitmap filtering off, and any other value turns it on.
     */
    public void setFilterBitmap2(int filterQuality) {
        ((Paint) this.paint).setFilterBitmap(!(filterQuality == 0));
    }

    public void setShader2(Shader shader) {
        this.shader = shader;
        ((Paint) this.paint).setShader(shader);
    }

    /**
     * Codes other than 0, 1 and 2 fall back to BUTT.
     */
    public void setStrokeCap2(int x) {
        ((Paint) this.paint).setStrokeCap(x == 2 ? Paint.Cap.SQUARE : x == 1 ? Paint.Cap.ROUND : x == 0 ? Paint.Cap.BUTT : Paint.Cap.BUTT);
    }

    /**
     * Codes other than 0, 1 and 2 fall back to MITER.
     */
    public void setStrokeJoin2(int x) {
        ((Paint) this.paint).setStrokeJoin(x == 0 ? Paint.Join.MITER : x == 2 ? Paint.Join.BEVEL : x == 1 ? Paint.Join.ROUND : Paint.Join.MITER);
    }

    public void setStrokeWidth2(float width) {
        ((Paint) this.paint).setStrokeWidth(width);
    }

    /**
     * Only style 1 gives STROKE, and every other value gives FILL.
     */
    public void setStyle2(int style) {
        ((Paint) this.paint).setStyle(style == 1 ? Paint.Style.STROKE : Paint.Style.FILL);
    }
}
