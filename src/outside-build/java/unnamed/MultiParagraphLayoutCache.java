/*
 * Caches text layout work in three layers. The first is the paragraph object, rebuilt on a
 * direction change or when its b() flag is set. The second is the height measured for one width.
 * The third is the last text layout result, which updateLayout reuses when the constraints still
 * fit. setDensity must supply a density before any layout call, and a later density change clears
 * all three layers. history records events two bits at a time: 3 for each updateLayout call and 1
 * for each invalidating density change.
 */
package unnamed;

import java.util.List;
import java.util.Objects;

public final class MultiParagraphLayoutCache {
    public u9 annotatedString;
    public h40 textStyle;
    public int overflow;
    public boolean softWrap;
    public int maxLines;
    public int minLines;
    public List placeholders;
    public n42 fontFamilyResolver;
    public ur density;
    public ij0 layoutDirection;
    /**
     * The value is shifted left two bits per event, so only the most recent 32 events remain. For
     * example, starting from 0, an update gives 3 and a density change after it gives 13.
     */
    public long history;
    public x32 textLayoutResult;
    public ft0 multiParagraphIntrinsics;
    public vb paragraph;
    public long lastDensity;
    /**
     * A value of -1 in cachedWidth or cachedHeight means no height is cached.
     */
    public int cachedWidth;
    public int cachedHeight;

    public MultiParagraphLayoutCache(
            u9 annotatedString,
            n42 fontFamilyResolver,
            h40 textStyle,
            int overflow,
            boolean softWrap,
            int maxLines,
            int minLines,
            EmptyList placeholders) {
        this.annotatedString = annotatedString;
        this.textStyle = textStyle;
        this.overflow = overflow;
        this.softWrap = softWrap;
        this.maxLines = maxLines;
        this.minLines = minLines;
        this.placeholders = placeholders;
        this.fontFamilyResolver = fontFamilyResolver;
        this.lastDensity = df0.a;
        this.cachedWidth = -1;
        this.cachedHeight = -1;
    }

    public final int computeHeight(int width, ij0 direction) {
        int lastWidth = this.cachedWidth;
        int lastHeight = this.cachedHeight;
        // Only the width is compared, and a hit returns the stored height without looking at
        // direction.
        if (width == lastWidth && lastWidth != -1) {
            return lastHeight;
        }
        // The constraints allow a width from 0 up to the given width and any height from 0 up.
        long constraintsMaxWidth = ConstraintsKt.a(0, width, 0, Integer.MAX_VALUE);
        if (this.minLines > 1) {
            ft0 previous = this.multiParagraphIntrinsics;
            n42 fontFamilyResolver = this.fontFamilyResolver;
            ur density = this.density;
            // getClass() throws a NullPointerException when setDensity has not yet supplied a
            // density.
            density.getClass();
            ft0 intrinsics = gp.t(previous, direction, fontFamilyResolver, density, this.textStyle);
            this.multiParagraphIntrinsics = intrinsics;
            // When more than one minimum line is required, the constraints are adjusted by the
            // intrinsics, which are rebuilt from the previous ones.
            constraintsMaxWidth = intrinsics.a(this.minLines, constraintsMaxWidth);
        }
        qv0 layoutInput = createLayoutInput(constraintsMaxWidth, direction);
        int height = eq.m(layoutInput.e);
        int minValue = cn.i(constraintsMaxWidth);
        // The laid-out height is raised to cn.i of the constraints when it falls below that value.
        if (height < minValue) {
            height = minValue;
        }
        this.cachedWidth = width;
        this.cachedHeight = height;
        return height;
    }

    public final qv0 createLayoutInput(long constraints, ij0 direction) {
        vb paragraph = this.getParagraph(direction);
        long horizontalConstraints =
                gp.s(constraints, this.softWrap, this.overflow, paragraph.c());
        boolean oneLine = this.softWrap;
        int truncationMode = this.overflow;
        int lines = this.maxLines;
        // The line count is forced to 1 when soft wrap is off and overflow is 2, 4 or 5, or when
        // maxLines is below 1. For example, with soft wrap off, overflow 2 and maxLines 3, lines
        // becomes 1.
        if ((!oneLine && (truncationMode == 2 || truncationMode == 4 || truncationMode == 5)) || lines < 1) {
            lines = 1;
        }

        return new qv0(paragraph, horizontalConstraints, lines, truncationMode);
    }

    public final boolean updateLayout(long constraints, ij0 direction) {
        // Every call is logged, including calls that end up reusing the old result.
        this.history = this.history << 2 | 3L;
        if (this.minLines > 1) {
            ft0 previous = this.multiParagraphIntrinsics;
            n42 fontFamilyResolver = this.fontFamilyResolver;
            ur density = this.density;
            density.getClass();
            ft0 intrinsics = gp.t(previous, direction, fontFamilyResolver, density, this.textStyle);
            this.multiParagraphIntrinsics = intrinsics;
            constraints = intrinsics.a(this.minLines, constraints);
        }
        x32 existing = this.textLayoutResult;
        if (existing != null) {
            qv0 oldLayoutInput = existing.b;
            w32 oldInput = existing.a;
            // The old result may be reused when its paragraph's b() is false, the direction is
            // unchanged, and either the constraints are equal or the cn.h and cn.j values match,
            // cn.g is not below the old input's e, and its c flag is false.
            if (!oldLayoutInput.a.b()
                    && direction == oldInput.h
                    && (cn.b(constraints, oldInput.j)
                    || cn.h(constraints) == cn.h(oldInput.j)
                    && cn.j(constraints) == cn.j(oldInput.j)
                    && !(cn.g(constraints) < oldLayoutInput.e)
                    && !oldLayoutInput.c)) {
                x32 currentResult = this.textLayoutResult;
                currentResult.getClass();
                // Returns false only when the constraints are exactly equal. Otherwise the result
                // is rebuilt from the old layout input under the new constraints, and the method
                // returns true.
                if (cn.b(constraints, currentResult.a.j)) {
                    return false;
                }
                x32 fitted = this.textLayoutResult;
                fitted.getClass();
                qv0 adjustedLayoutInput = fitted.b;
                this.textLayoutResult =
                        this.createTextLayoutResult(direction, constraints, adjustedLayoutInput);
                return true;
            }
        }
        // With no usable result, a fresh layout input is built, which may rebuild the paragraph.
        qv0 layoutInput = this.createLayoutInput(constraints, direction);
        this.textLayoutResult = this.createTextLayoutResult(direction, constraints, layoutInput);
        return true;
    }

    public final void setDensity(ur density) {
        long cached;
        ur previousDensity = this.density;
        // A null density maps to df0.a, the same value the constructor starts with.
        if (density != null) {
            int ignored = df0.b;
            cached = df0.a(density.b(), density.m());
        } else {
            cached = df0.a;
        }

        // The first density is stored without clearing anything, because nothing has been laid out
        // with an earlier one.
        if (previousDensity == null) {
            this.density = density;
            this.lastDensity = cached;
            return;
        }
        // Switching to null, or to a density whose packed value differs, clears the paragraph, the
        // layout result and the cached height, and logs event 1.
        if (density == null || this.lastDensity != cached) {
            this.density = density;
            this.lastDensity = cached;
            this.history = this.history << 2 | 1L;
            this.paragraph = null;
            this.textLayoutResult = null;
            this.cachedHeight = -1;
            this.cachedWidth = -1;
        }
    }

    public final vb getParagraph(ij0 direction) {
        vb paragraph = this.paragraph;
        if (paragraph == null
                || direction != this.layoutDirection
                || paragraph.b()) {
            this.layoutDirection = direction;
            u9 annotatedString = this.annotatedString;
            n42 resolver =
                    o42.g(this.fontFamilyResolver, direction);
            ur density = this.density;
            density.getClass();
            h40 textStyle = this.textStyle;
            List placeholders = this.placeholders;

            // A null placeholder list is replaced with EmptyList.e here and in
            // createTextLayoutResult.
            List placeholderList = placeholders == null ? EmptyList.e : placeholders;

            boolean softWrap = this.softWrap;
            paragraph =
                    new vb(
                            annotatedString,
                            resolver,
                            placeholderList,
                            density,
                            textStyle,
                            softWrap);
        }
        this.paragraph = paragraph;
        return paragraph;
    }

    public final x32 createTextLayoutResult(ij0 direction, long constraints, qv0 layoutInput) {
        // The width used is the smaller of the paragraph's c() and the layout input's d.
        float minWidth = Math.min(layoutInput.a.c(), layoutInput.d);
        List placeholders;
        w32 input =
                new w32(
                        this.annotatedString,
                        this.fontFamilyResolver,
                        (placeholders = this.placeholders) == null ? EmptyList.e : placeholders,
                        this.maxLines,
                        this.softWrap,
                        this.overflow,
                        Objects.requireNonNull(this.density),
                        direction,
                        this.textStyle,
                        constraints);
        // The width goes in the high 32 bits and the height in the low 32 bits. For example, width
        // 120 and height 40 pack to (120L << 32) | 40.
        return new x32(
                input,
                layoutInput,
                ConstraintsKt.d(
                        constraints,
                        (long) eq.m(minWidth) << 32
                                | (eq.m(layoutInput.e) & 0xFFFFFFFFL)));
    }

    @Override
    public final String toString() {
        // Only the presence of a layout result is printed, and its constraints are shown when it
        // has an input.
        String cachedResult = this.textLayoutResult != null ? "<TextLayoutResult>" : "null";
        String density = df0.b(this.lastDensity);
        long historySnapshot = this.history;
        x32 currentResult = this.textLayoutResult;
        Object inputInfo = "null";
        if (currentResult != null) {
            w32 textLayoutInput = currentResult.a;
            if (textLayoutInput != null) {
                long constraintsMaxWidth = textLayoutInput.j;
                inputInfo = new cn(constraintsMaxWidth);
            }
        }
        return e20.g(
                "MultiParagraphLayoutCache(textLayoutResult=",
                cachedResult,
                ", lastDensity=",
                density,
                ", history=")
                .append(historySnapshot)
                .append(", constraints=")
                .append(inputInfo)
                .append(")")
                .toString();
    }
}
