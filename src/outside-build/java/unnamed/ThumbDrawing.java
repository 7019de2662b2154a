/*
 * Draws a shaded rounded region. rememberCorners turns four corner radii into pixel sizes and
 * caches a CornerShaderBrush, returning null unless the mq0 local is true and the SDK is 33 or
 * newer. cornerClip uses a plain rounded hg1 fill through ju.i when the brush is null, and draws
 * through ld1 with the brush otherwise. drawThumb draws the color and cacheEntry, then lets
 * drawTrackSegments paint each corner square with the brush through drawSegment, and every canvas
 * o or l call is paired with an i.
 */
package unnamed;

import android.os.Build;

public abstract class ThumbDrawing {
    public static final ay1 defaultShape;
    public static final void drawThumb(rg canvas, float offset, z5 paint, bj mapKey, ak0 drawScope, h70 cacheEntry, CornerShaderBrush cornerShaderBrush, float top, float bottomEdge, boolean left, boolean right, boolean bottom) {
        // Every path through drawThumb ends with canvas.i(), which pairs with this o call, so the
        // optional e clip below stays inside that pair.
        canvas.o(new xd1(0f, top, offset, bottomEdge), paint);
        if (bottom) {
            canvas.e(0f, top, offset, bottomEdge, 1);
        }

        ty.X(drawScope, mapKey.a, 0L, 0L, 0f, null, 126);

        mp.s(drawScope, cacheEntry);

        drawTrackSegments(drawScope, cornerShaderBrush, left, right);

        canvas.i();
    }

    public static final void drawTrackSegments(ak0 drawScope, CornerShaderBrush cornerShaderBrush, boolean hasTopLeft, boolean hasBottomRight) {
        // The draw size is a packed long: the high 32 bits hold the width's float bits and the low
        // 32 bits the other dimension. For example, 100f by 40f packs as
        // (bits(100f)<<32)|bits(40f).
        float width = Float.intBitsToFloat((int) (drawScope.e.d() >> 32));
        tg drawContext = drawScope.e;
        float trackSize = Float.intBitsToFloat((int) (drawContext.d() & 4294967295L));

        rg commandBridge = drawContext.f.g();

        // Corners 0 and 1 are drawn along the top edge and corners 2 and 3 along the bottom. Each
        // square is sized by cornerSizeAt for its index and pulled in from the right or bottom by
        // that size; for example, width 100 and size 12 puts corner 1 at x 88.
        if (hasTopLeft) {
            drawSegment(commandBridge, drawScope, cornerShaderBrush, 0f, 0f, cornerShaderBrush.cornerSizeAt(0, drawContext.d()));
            float tr = cornerShaderBrush.cornerSizeAt(1, drawContext.d());
            drawSegment(commandBridge, drawScope, cornerShaderBrush, width - tr, 0f, tr);
        }

        if (hasBottomRight) {
            float br = cornerShaderBrush.cornerSizeAt(2, drawContext.d());
            drawSegment(commandBridge, drawScope, cornerShaderBrush, width - br, trackSize - br, br);
            float bl = cornerShaderBrush.cornerSizeAt(3, drawContext.d());
            drawSegment(commandBridge, drawScope, cornerShaderBrush, 0f, trackSize - bl, bl);
        }

    }

    public static final void drawSegment(rg canvas, ak0 drawScope,
                                         CornerShaderBrush cornerShaderBrush, float left, float top, float size) {
        // A size of zero or less returns before l, so no l/i pair is ever left half-open.
        if (size <= 0f)
            return;

        canvas.l();
        canvas.e(left, top, left + size, top + size, 1);
        ty.O(drawScope, cornerShaderBrush, 0L, 0L, 0f, null, 62);

        canvas.i();

    }

    public static final CornerShaderBrush rememberCorners(long key, float topLeft, float topRight, float bottomRight, float bottomLeft, l60 composer, int changed) {
        composer.W(1153664760);

        // Returning null here sends cornerClip to its plain fallback. p(false) still closes the
        // group opened by W, just as on the normal path.
        if (!((Boolean) composer.j(mq0.a)).booleanValue() || Build.VERSION.SDK_INT < 33) {
            composer.p(false);
            return null;
        }
        ur density = (ur) composer.j(lm.h);
        // strength is computed from constants and multiplied into every radius.
        float strength = mp.o(1.1f, 1.0f, 2.0f);

        // Each radius counts as changed when its bits in the changed mask say so, or when the composer reports it.
        boolean radiiChanged = ((((changed & 0x70) ^ 0x30) > 32 && composer.c(topLeft)) || (changed & 0x30) == 32)
                | ((((changed & 0x380) ^ 0x180) > 256 && composer.c(topRight)) || (changed & 0x180) == 256)
                | ((((changed & 0x1c00) ^ 0xc00) > 2048 && composer.c(bottomRight)) || (changed & 0xc00) == 2048)
                | ((((changed & 0xe000) ^ 0x6000) > 16384 && composer.c(bottomLeft)) || (changed & 0x6000) == 16384)
                | composer.c(strength) | composer.f(density);

        Object cachedRadii = composer.K();
        bl1 empty = wl.a;
        if (radiiChanged || cachedRadii == empty) {
            float topLeftPx = density.y(topLeft);
            float topRightPx = density.y(topRight);
            float bottomRightPx = density.y(bottomRight);
            float bottomLeftPx = density.y(bottomLeft);
            // Each pixel radius is clamped to at least 0 and then scaled; for example, -3px
            // becomes 0 and 10px becomes 10 times strength.
            float[] radii = {(topLeftPx < 0f ? 0f : topLeftPx) * strength, (topRightPx < 0f ? 0f : topRightPx) * strength, (bottomRightPx < 0f ? 0f : bottomRightPx) * strength, (bottomLeftPx < 0f ? 0f : bottomLeftPx) * strength};
            composer.g0(radii);
            cachedRadii = radii;
        }
        float[] radiiArray = (float[]) cachedRadii;
        // The key uses bits 1 to 3. For example, changed=4 marks it changed without asking the
        // composer, while changed=6 skips the check, so only a new radii array can rebuild the
        // brush.
        boolean keyChanged = (((changed & 0xe) ^ 6) > 4 && composer.e(key)) || (changed & 6) == 4;
        // Because the radii array is compared by composer.f, a freshly built radii array above
        // also forces a new brush.
        boolean brushChanged = composer.f(radiiArray) | keyChanged;
        Object cachedBrush = composer.K();
        if (brushChanged || cachedBrush == empty) {
            cachedBrush = new CornerShaderBrush(key, radiiArray);
            composer.g0(cachedBrush);
        }

        CornerShaderBrush shaderBrush = (CornerShaderBrush) cachedBrush;
        composer.p(false);
        return shaderBrush;
    }

    public static final qu0 cornerClip(qu0 modifier, long styleColor, float radius, l60 composer, int changed) {
        modifier.getClass();
        int shifted = changed << 9;
        composer.W(-904055737);

        // Moves the radius flags of changed into each of rememberCorners' four radius slots and
        // ORs in 6 for the key bits. As traced there with 6, the constant bj.c key alone never
        // triggers a rebuild.
        int flags = ((shifted & 0x380000) | ((changed & 0x3fe) | ((changed << 3) & 0x1c00) | ((changed << 6) & 0xe000) | (shifted & 0x70000))) >> 3;
        CornerShaderBrush corners = rememberCorners(bj.c, radius, radius, radius, radius, composer, (0xe000 & flags) | ((flags & 0x70) | 6 | (flags & 0x380) | (flags & 0x1c00)) | (0x70000 & flags));

        qu0 result = null;

        // With null corners, the modifier gets a rounded hg1 of the same radius on all four
        // corners and a ju.i fill. Otherwise it is clipped with oq1 and drawn through ld1 with the
        // brush and color.
        if (corners == null) {
            hg1 shape = ig1.a;

            result = ju.i(e2.y(modifier, new hg1(new bu(radius), new bu(radius), new bu(radius), new bu(radius))), styleColor, ns0.p);

        } else {
            bj color = new bj(styleColor);
            qu0 clipped = fq.p(modifier, new oq1(6));

            result = e2.F(clipped, new ld1(11, corners, color));
        }

        composer.p(false);
        return result;
    }


    static {
        ij1 factory = new ij1(8);
        defaultShape = new ay1(factory);
    }
}
