/*
 * Draws a full-screen edge-drag chooser with four curved edges, one per direction, each with an
 * action icon and label, plus a preview card that follows the finger and a hint pill near the
 * bottom. The constructor fixes the palette, copies the direction-to-action map, trims the hint
 * text and downscales the preview bitmap. Each updateTouch call recomputes touchResult from the
 * current and initial touch through BridgeUtils and then invalidates. onDraw reads touchResult,
 * labels and the mutable fields and paints everything in a base coordinate space that is scaled to
 * the view's real size. A single paint, path and bounds object is reused by every drawing step.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.HapticFeedbackConstants;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class PreviewCardView extends View {
    /**
     * Sets the drawing order of the four edges; the same keys are looked up in labels and compared
     * with touchResult.edge and touchResult.target.
     */
    public static final String[] DIRECTIONS = {"up", "down", "left", "right"};

    /**
     * These scratch objects are shared by onDraw and drawBubble, so each drawing step must set its
     * own style, shader, alpha and color before it draws.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF bounds = new RectF();
    public final ButtonState buttonState = new ButtonState();
    /**
     * Every dp size in onDraw is multiplied by density, and text sizes are also multiplied by
     * fontScale.
     */
    public final float density;
    public final float fontScale;
    /**
     * Marks the start of the gesture; it is passed as the origin each time touchResult is
     * recomputed.
     */
    public final float initialTouchX;
    public final float initialTouchY;
    /**
     * Logical canvas size; onDraw scales it to the actual view size, so all geometry is computed
     * in these units.
     */
    public final float baseWidth;
    public final float baseHeight;
    /**
     * Unmodifiable copy that maps a direction to an action key; a missing or "none" entry draws as
     * an empty edge.
     */
    public final Map labels;
    public final ColorPalette palette;
    /**
     * Both gradients run along the x axis. The vertical shader uses baseHeight as its length
     * because the side edges are drawn in a swapped frame where x runs down the screen.
     */
    public final LinearGradient horizontalShader;
    public final LinearGradient verticalShader;

    /**
     * Current finger position in base units, updated by updateTouch.
     */
    public float touchX;
    public float touchY;
    /**
     * When false, the preview card is hidden and selected icons are no longer shifted away from
     * it.
     */
    public boolean showPreview = true;
    public String hintText;
    /**
     * Private bitmap whose longer side is at most 320 px; it stays null when no usable source
     * image was given.
     */
    public Bitmap previewBitmap;
    /**
     * Latest edge-drag result; it is set in the constructor and replaced on every updateTouch.
     */
    public TouchResult touchResult;

    /**
     * labels must be non-null. The touch point becomes both the current and the initial position,
     * so the first touchResult is computed with no displacement.
     */
    public PreviewCardView(Context context, float baseWidth, float baseHeight, float density,
                           float touchX, float touchY, Map labels, String sourceText, Bitmap sourceImage) {
        super(context);
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.density = density;
        this.fontScale = context.getResources().getConfiguration().fontScale;

        // The night-mode bits of the configuration choose the dark or light palette once, at
        // construction.
        boolean isDark = (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        this.palette = ColorPalette.of(isDark);
        this.touchX = touchX;
        this.initialTouchX = touchX;
        this.touchY = touchY;
        this.initialTouchY = touchY;

        // Null keys or values are rejected
        HashMap copy = new HashMap<>(labels.size());
        // Copying detaches the view from later changes to the caller's map; a null key or value
        // makes the constructor throw NullPointerException.
        for (Map.Entry entry : (Set<Map.Entry>) labels.entrySet()) {
            Object key = entry.getKey();
            Objects.requireNonNull(key);
            Object value = entry.getValue();
            Objects.requireNonNull(value);
            copy.put(key, value);
        }
        this.labels = Collections.unmodifiableMap(copy);

        // Text counts only if it has at least one non-whitespace code point; it is then cut to its
        // first 100 chars, leading whitespace included. For example, "  hi" is kept as is, while "
        // " or "" falls through to the fallback.
        String text = null;
        if (sourceText != null) {
            int length = sourceText.length();
            int codePoint;
            for (int index = 0; index < length; index += Character.charCount(codePoint)) {
                codePoint = sourceText.codePointAt(index);
                if (!Character.isWhitespace(codePoint)) {
                    text = sourceText.substring(0, Math.min(100, sourceText.length()));
                    break;
                }
            }
        }
        if (text != null) {
            hintText = text;
        } else {
            // The fallback depends only on whether an image object was passed, even if it is
            // recycled.
            hintText = sourceImage != null ? "图片" : "已识别内容";
        }
        if (sourceImage != null && !sourceImage.isRecycled()) {
            // Caps the longer side at 320 px and never enlarges. For example, a 1280x640 image
            // gets scale 0.25 and becomes 320x160, while a 200x100 image keeps scale 1.
            float scale = Math.min(1F, 320F / Math.max(sourceImage.getWidth(), sourceImage.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(sourceImage,
                    Math.max(1, Math.round(sourceImage.getWidth() * scale)),
                    Math.max(1, Math.round(sourceImage.getHeight() * scale)),
                    true);
            // createScaledBitmap can return the source itself when the size is unchanged, so a
            // copy is taken to avoid holding the caller's bitmap.
            previewBitmap = scaled == sourceImage ? sourceImage.copy(Bitmap.Config.ARGB_8888, false) : scaled;
        }
        int[] gradientColors = {palette.edge, palette.accent, palette.edge};
        horizontalShader = new LinearGradient(0, 0, baseWidth, 0, gradientColors, null,
                Shader.TileMode.CLAMP);
        verticalShader = new LinearGradient(0, 0, baseHeight, 0, gradientColors, null,
                Shader.TileMode.CLAMP);
        setClickable(true);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Start and current points are identical here.
        touchResult = BridgeUtils.computeEdgeDragState(touchX, touchY, touchX, touchY,
                baseWidth, baseHeight, density);
    }

    /**
     * Maps an action key to its display label. Null is treated as "none", and any unknown key,
     * "none" included, gets the default label.
     */
    public static String actionLabel(String action) {
        switch (action == null ? "none" : action) {
            case "portal": return "模块能力";
            case "lens": return "识图";
            case "browser": return "浏览器";
            case "copy": return "复制";
            case "rules": return "对应应用";
            case "share": return "分享";
            case "translate": return "翻译";
            default: return "未设置";
        }
    }

    /**
     * Recomputes touchResult relative to the gesture start and then tracks the active direction in
     * buttonState; a target whose action is "none" counts as no target. Haptic feedback fires only
     * when vibrate is set and the active direction changes to a new non-null value. Leaving all
     * targets clears the direction silently, so re-entering the same one vibrates again.
     */
    public final void updateTouch(float x, float y, boolean vibrate) {
        touchX = x;
        touchY = y;
        touchResult = BridgeUtils.computeEdgeDragState(touchX, touchY, initialTouchX, initialTouchY,
                baseWidth, baseHeight, density);
        String active = touchResult.target;
        if (active != null && "none".equals(labels.get(active))) {
            active = null;
        }
        boolean changed = active != null && !Objects.equals(buttonState.activeDirection, active);
        buttonState.activeDirection = active;
        if (vibrate && changed) performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        invalidate();
    }

    /**
     * Uses the same whitespace and 100-char rule as the constructor, but picks the fallback by
     * whether previewBitmap exists, not by the original image argument.
     */
    public final void setHintText(String text) {
        if (text != null) {
            int length = text.length();
            int codePoint;
            for (int index = 0; index < length; index += Character.charCount(codePoint)) {
                codePoint = text.codePointAt(index);
                if (!Character.isWhitespace(codePoint)) {
                    hintText = text.substring(0, Math.min(100, text.length()));
                    invalidate();
                    return;
                }
            }
        }
        hintText = previewBitmap != null ? "图片" : "已识别内容";
        invalidate();
    }

    public void setShowPreview(boolean show) {
        showPreview = show;
        invalidate();
    }

    /**
     * Draws in base units after scaling by the view size over the base size. For each direction it
     * draws the edge curve, the icon bubble and, unless that direction is the target, a label
     * pill; it then draws the preview card and the hint pill. The outer save is restored at the
     * end so the scale does not leak to later drawing.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float scaleX = getWidth() / baseWidth;
        float scaleY = getHeight() / baseHeight;
        int save = canvas.save();
        canvas.scale(scaleX, scaleY);
        int primary = palette.scrim;
        int warning = palette.muted;
        int text = palette.text;
        canvas.drawColor(primary);

        for (String direction : DIRECTIONS) {
            boolean vertical = "up".equals(direction) || "down".equals(direction);
            // active means the finger is pulling this edge, and selected means this edge is the
            // chosen target; the two are read from separate touchResult fields.
            boolean active = direction.equals(touchResult.edge);
            boolean selected = direction.equals(touchResult.target);
            String action = (String) labels.getOrDefault(direction, "none");
            boolean empty = "none".equals(action);
            // depth is how far the edge bulges inward, measured from its own edge, so right and
            // down convert it to an absolute coordinate. For example, on the down edge with
            // baseHeight 2000 and depth 150, edgeY is 1850.
            float edgeY = active ? touchResult.depth : 0;
            switch (direction) {
                case "right": edgeY = baseWidth - edgeY; break;
                case "down": edgeY = baseHeight - edgeY; break;
                case "up":
                case "left": break;
            }
            // +1 for up and left, -1 for down and right, so the icon offset always points away
            // from the edge into the screen.
            float fanDirection = "up".equals(direction) || "left".equals(direction) ? 1 : -1;
            // The bulge peak follows the finger along the active edge and otherwise sits at the
            // middle, clamped 40 dp from both ends. For example, with density 2, baseWidth 1000
            // and touchX 30, the result is max(80, min(920, 30)) = 80.
            float centerCoordinate = vertical
                    ? (active ? touchX : baseWidth / 2)
                    : (active ? touchY : baseHeight / 2);
            float controlCoordinate = Math.max(40 * density,
                    Math.min((vertical ? baseWidth : baseHeight) - 40 * density, centerCoordinate));
            // The curve's end points sit on the edge line itself: 0 for up and left, and the far
            // side for down and right.
            float startCoordinate = "up".equals(direction) || "left".equals(direction)
                    ? 0
                    : (vertical ? baseHeight : baseWidth);
            canvas.save();
            // Rotating and then flipping swaps x and y, so the side edges reuse the top and bottom
            // code. Path x runs down the screen and path y across it.
            if (!vertical) {
                canvas.rotate(90);
                canvas.scale(1, -1);
            }
            float span = vertical ? baseWidth : baseHeight;
            path.reset();
            // Two cubics form a bump from one end of the edge to the other, peaking at
            // (controlCoordinate, edgeY) with 52 dp tangent handles. When edgeY equals
            // startCoordinate, the curve lies flat along the edge.
            path.moveTo(0, startCoordinate);
            path.cubicTo(controlCoordinate * 0.6F, startCoordinate,
                    controlCoordinate - 52 * density, edgeY,
                    controlCoordinate, edgeY);
            path.cubicTo(controlCoordinate + 52 * density, edgeY,
                    controlCoordinate + (span - controlCoordinate) * 0.4F, startCoordinate,
                    span, startCoordinate);
            paint.setStyle(Paint.Style.STROKE);
            paint.setShader(vertical ? horizontalShader : verticalShader);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // Four passes from wide to thin build a glow. Each width is level*8 dp plus 9 dp when
            // the edge is selected with an action, or 4 dp otherwise. Alpha is 10+4*level, except
            // for a strong final line at 205; an empty edge draws every pass at alpha 28.
            for (int level = 3; level >= 0; level--) {
                paint.setStrokeWidth(level * 8 * density
                        + (!empty && selected ? 9 * density : 4 * density));
                paint.setAlpha(empty ? 28
                        : (level == 0 ? 205 : 10 + level * 4));
                canvas.drawPath(path, paint);
            }
            // The shared paint must drop the gradient and full alpha before the bubbles and glyphs
            // use it.
            paint.setShader(null);
            paint.setAlpha(255);
            canvas.restore();

            // The icon sits 30 dp inward from the curve peak, clamped 28 dp from the screen
            // borders. For example, on the up edge with density 2 and edgeY 0, actionEdge is
            // max(56, min(H-56, 60)) = 60.
            float dragDistance = 30 * density * fanDirection;
            float actionDistance = 28 * density;
            float actionEdge = Math.max(actionDistance,
                    Math.min((vertical ? baseHeight : baseWidth) - actionDistance,
                            edgeY + dragDistance));
            float iconX = vertical ? controlCoordinate : actionEdge;
            float iconY = vertical ? actionEdge : controlCoordinate;
            // Approximates the preview card centre using the card's 72 dp and 36 dp margins; the
            // 36 dp margin matches the card only at smaller font scales.
            float clampedTouchX = Math.max(72 * density,
                    Math.min(baseWidth - 72 * density, touchX));
            float clampedTouchY = Math.max(36 * density,
                    Math.min(baseHeight - 36 * density, touchY));
            // Keep the selected icon clear of the preview card
            if (showPreview && selected
                    && Math.abs(iconX - clampedTouchX) < 98 * density
                    && Math.abs(iconY - clampedTouchY) < 62 * density) {
                // On the top and bottom edges the icon moves 108 dp sideways: to the right if it
                // stays 28 dp inside the border, otherwise to the left. On the side edges it moves
                // 70 dp up if there is room, otherwise down.
                if (vertical) {
                    float stagger = 108 * density;
                    iconX = clampedTouchX + stagger < baseWidth - actionDistance
                            ? clampedTouchX + stagger
                            : clampedTouchX - stagger;
                } else {
                    float stagger = 70 * density;
                    iconY = clampedTouchY - stagger > actionDistance
                            ? clampedTouchY - stagger
                            : clampedTouchY + stagger;
                }
            }
            // The bubble is a 48 dp square centred on the icon, and its radius of half the size
            // makes it a circle.
            float bubbleSize = 24 * density;
            float bubbleTop = iconY - bubbleSize;
            float bubbleBottom = iconY + bubbleSize;
            bounds.set(iconX - bubbleSize, bubbleTop, iconX + bubbleSize, bubbleBottom);
            drawBubble(canvas, bounds, bubbleSize, !empty && selected);
            paint.setColor(empty ? warning : palette.accent);
            // Each glyph is drawn in a 24-unit box: translating to the top-left corner and scaling
            // by density turns glyph units into dp, so the 1.8 stroke becomes 1.8 dp.
            int icon = canvas.save();
            float iconSize = 12 * density;
            canvas.translate(iconX - iconSize, iconY - iconSize);
            canvas.scale(density, density);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1.8F);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Any unrecognised action, "none" included, falls to the default glyph: a circle with
            // a diagonal stroke.
            switch (action) {
                case "portal":
                    for (int x : new int[]{3, 14}) for (int y : new int[]{3, 14})
                        canvas.drawRoundRect(x, y, x + 7, y + 7, 2, 2, paint);
                    break;
                case "lens":
                    canvas.drawRoundRect(2, 4, 22, 21, 4, 4, paint);
                    canvas.drawCircle(12, 12, 4, paint);
                    canvas.drawLine(7, 4, 9, 1, paint);
                    canvas.drawLine(9, 1, 15, 1, paint);
                    canvas.drawLine(15, 1, 17, 4, paint);
                    break;
                case "browser":
                    canvas.drawCircle(12, 12, 10, paint);
                    canvas.drawOval(7, 2, 17, 22, paint);
                    canvas.drawLine(2, 12, 22, 12, paint);
                    canvas.drawLine(4, 6, 20, 6, paint);
                    canvas.drawLine(4, 18, 20, 18, paint);
                    break;
                case "copy":
                    canvas.drawRoundRect(7, 7, 22, 22, 3, 3, paint);
                    path.reset();
                    path.moveTo(17, 3);
                    path.lineTo(5, 3);
                    path.quadTo(2, 3, 2, 6);
                    path.lineTo(2, 17);
                    canvas.drawPath(path, paint);
                    break;
                case "rules":
                    canvas.drawRoundRect(2, 3, 18, 21, 3, 3, paint);
                    canvas.drawLine(11, 12, 23, 12, paint);
                    canvas.drawLine(19, 8, 23, 12, paint);
                    canvas.drawLine(19, 16, 23, 12, paint);
                    canvas.drawLine(6, 7, 10, 7, paint);
                    canvas.drawLine(6, 17, 10, 17, paint);
                    break;
                case "share":
                    canvas.drawLine(6, 12, 18, 5, paint);
                    canvas.drawLine(6, 12, 18, 19, paint);
                    float[][] points = {{5, 12}, {19, 4}, {19, 20}};
                    for (float[] point : points) canvas.drawCircle(point[0], point[1], 2.5F, paint);
                    break;
                case "translate":
                    canvas.drawLine(2, 5, 13, 5, paint);
                    canvas.drawLine(8, 2, 8, 5, paint);
                    path.reset();
                    path.moveTo(11, 5);
                    path.quadTo(10, 13, 3, 17);
                    canvas.drawPath(path, paint);
                    path.reset();
                    path.moveTo(4, 8);
                    path.quadTo(6, 13, 12, 16);
                    canvas.drawPath(path, paint);
                    canvas.drawLine(13, 22, 18, 9, paint);
                    canvas.drawLine(18, 9, 23, 22, paint);
                    canvas.drawLine(15, 17, 21, 17, paint);
                    break;
                default:
                    canvas.drawCircle(12, 12, 9, paint);
                    canvas.drawLine(6, 18, 18, 6, paint);
                    break;
            }
            paint.setStyle(Paint.Style.FILL);
            canvas.restoreToCount(icon);

            textPaint.setTextSize(12 * density * fontScale);
            textPaint.setColor(empty ? warning : text);
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The selected direction shows no label pill. The label is ellipsized to baseWidth
            // minus 48 dp, and its pill is kept 4 dp inside both sides and placed 4 dp below the
            // bubble, or above it if it would come within 8 dp of the bottom.
            if (!selected) {
                String label = TextUtils.ellipsize(actionLabel(action), textPaint,
                        Math.max(0, baseWidth - 48 * density), TextUtils.TruncateAt.END).toString();
                float labelWidth = textPaint.measureText(label) + 18 * density;
                float labelHeight = Math.max(28 * density, 10 * density + textPaint.getFontSpacing());
                float labelX = Math.max(labelWidth / 2 + 4 * density,
                        Math.min(baseWidth - labelWidth / 2 - 4 * density, iconX));
                float labelY = bubbleBottom + labelHeight / 2 + 4 * density;
                if (labelY + labelHeight / 2 > baseHeight - 8 * density) {
                    labelY = bubbleTop - labelHeight / 2 - 4 * density;
                }
                bounds.set(labelX - labelWidth / 2, labelY - labelHeight / 2,
                        labelX + labelWidth / 2, labelY + labelHeight / 2);
                drawBubble(canvas, bounds, labelHeight / 2, false);
                // Shifting the baseline by half of ascent plus descent centres the glyphs
                // vertically on labelY.
                canvas.drawText(label, labelX, labelY
                        - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
            }
        }

        if (showPreview) {
            // cardWidth and cardHeight are half-extents: the card is 144 dp wide and at least 72
            // dp tall, growing with fontScale, and its centre follows the finger but is clamped to
            // keep the whole card on screen.
            float cardWidth = 72 * density;
            float imageSize = 48 * density;
            float cardHeight = Math.max(36, 14 * fontScale + 18) * density;
            float cardX = Math.max(cardWidth, Math.min(baseWidth - cardWidth, touchX));
            float cardY = Math.max(cardHeight, Math.min(baseHeight - cardHeight, touchY));
            bounds.set(cardX - cardWidth, cardY - cardHeight,
                    cardX + cardWidth, cardY + cardHeight);
            drawBubble(canvas, bounds, 20 * density, false);
            float contentX = bounds.left + 12 * density;
            // The image is 48 dp wide, fills the card height minus 12 dp margins and is clipped to
            // a rounded rect; the text then starts 56 dp further right.
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                RectF imageBounds = new RectF(contentX, bounds.top + 12 * density,
                        contentX + imageSize, bounds.bottom - 12 * density);
                int clip = canvas.save();
                path.reset();
                path.addRoundRect(imageBounds, 6 * density, 6 * density, Path.Direction.CW);
                canvas.clipPath(path);
                paint.setAlpha(235);
                canvas.drawBitmap(previewBitmap, null, imageBounds, paint);
                paint.setAlpha(255);
                canvas.restoreToCount(clip);
                contentX += 56 * density;
            }
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(12 * density * fontScale);
            textPaint.setColor(text);
            // Line breaks are flattened to spaces so that breakText measures one run and the card
            // shows at most two rows.
            String remaining = hintText.replace('\n', ' ').replace('\r', ' ');
            float textWidth = bounds.right - 10 * density - contentX;
            // At most two lines, the second ellipsized when text is left over
            for (int lineIndex = 0; lineIndex < 2 && !remaining.isEmpty(); lineIndex++) {
                // breakText returns how many chars fit in textWidth; zero means not even one fits,
                // which ends the drawing. On the second line, appending the ellipsis and
                // re-ellipsizing trims the end so it still fits.
                int count = textPaint.breakText(remaining, true, textWidth, null);
                if (count == 0) break;
                String line = remaining.substring(0, count);
                remaining = remaining.substring(count);
                if (lineIndex == 1 && !remaining.isEmpty()) {
                    line = TextUtils.ellipsize(line + "…", textPaint, textWidth,
                            TextUtils.TruncateAt.END).toString();
                }
                // Each baseline sits 12 dp below the card top minus ascent, plus one font spacing
                // per line.
                canvas.drawText(line, contentX,
                        bounds.top + 12 * density - textPaint.ascent()
                                + lineIndex * textPaint.getFontSpacing(),
                        textPaint);
            }
        }

        // Shows the generic instruction unless the target has a real action; in that case it shows
        // a release prompt followed by that action's label.
        String active = touchResult.target;
        String hint = active == null || "none".equals(labels.get(active))
                ? "拖向操作区域 · 接触后松手"
                : "松手" + actionLabel((String) labels.get(active));
        textPaint.setTextSize(13 * density * fontScale);
        textPaint.setTextAlign(Paint.Align.CENTER);
        hint = TextUtils.ellipsize(hint, textPaint, Math.max(0, baseWidth - 64 * density),
                TextUtils.TruncateAt.END).toString();
        // The pill centre sits at 72% of the height, but never closer than 80 dp to the bottom.
        // For example, with baseHeight 2000 and density 2, the centre is min(1840, 1440) = 1440.
        float hintCenter = Math.min(baseHeight - 80 * density, baseHeight * 0.72F);
        // The width is the text plus 32 dp, capped at baseWidth minus 32 dp. The pill is
        // highlighted only when the target has an action.
        float hintWidth = Math.min(baseWidth - 32 * density,
                textPaint.measureText(hint) + 32 * density);
        float hintHeight = Math.max(40 * density, 20 * density + textPaint.getFontSpacing());
        bounds.set((baseWidth - hintWidth) / 2, hintCenter - hintHeight / 2,
                (baseWidth + hintWidth) / 2, hintCenter + hintHeight / 2);
        drawBubble(canvas, bounds, hintHeight / 2, active != null && !"none".equals(labels.get(active)));
        textPaint.setColor(text);
        canvas.drawText(hint, baseWidth / 2,
                hintCenter - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.restoreToCount(save);
    }

    /**
     * Fills a rounded rect with a drop shadow and then strokes a 1 dp outline. Selected bubbles
     * use a flat selectedFill with an accent outline; others use a top-to-bottom
     * fillTop-to-fillBottom gradient with the outline color. The paint ends in fill style with no
     * shader or shadow, but its color and stroke width stay changed.
     */
    public final void drawBubble(Canvas canvas, RectF bounds, float radius, boolean selected) {
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);
        paint.setAlpha(255);
        paint.setColor(selected ? palette.selectedFill : palette.fillTop);
        if (!selected) {
            paint.setShader(new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.bottom,
                    palette.fillTop, palette.fillBottom, Shader.TileMode.CLAMP));
        }
        paint.setShadowLayer(12 * density, 0, 4 * density, palette.shadow);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        paint.clearShadowLayer();
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(selected ? palette.accent : palette.outline);
        canvas.drawRoundRect(bounds, radius, radius, paint);
        paint.setStyle(Paint.Style.FILL);
    }
}
