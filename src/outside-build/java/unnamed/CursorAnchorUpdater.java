/*
 * Builds a CursorAnchorInfo from the text field state cached in the fields and sends it to the
 * InputMethodManager for the host view. Callers set selection, textLayout, layout, cursorBounds
 * and editorBounds before dispatchUpdate; the has* flags choose which parts are added: insertion
 * marker, composing character bounds, editor bounds on API 33 and up, visible line bounds on API
 * 34 and up. The builder, float array and Matrix are kept and reused across dispatches.
 */
package unnamed;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.CursorAnchorInfo;
import android.view.inputmethod.EditorBoundsInfo;
import android.view.inputmethod.InputMethodManager;

public final class CursorAnchorUpdater {
    public final ViewImpl inputTarget;
    public final SessionHandle session;
    public final Object lock;

    /**
     * Starts as the identity transform; dispatchUpdate applies it to matrixValues before the input
     * target's own mapping.
     */
    public ValueFunction transform;
    public boolean focused;

    public TextFieldValue selection;
    public boolean composing;
    public TextLayout layout;
    public TextLayoutWrapper textLayout;
    public Offset cursorBounds;
    public Offset editorBounds;
    public boolean hasSelection;
    public boolean hasComposing;
    public boolean hasHandwriting;
    public boolean hasDeepCheck;

    /**
     * Reused on each dispatch and reset before filling, so nothing carries over from an earlier
     * update.
     */
    public final CursorAnchorInfo.Builder builder;
    public final float[] matrixValues;
    public final Matrix tempMatrix;

    public CursorAnchorUpdater(ViewImpl inputTarget, SessionHandle session) {
        this.inputTarget = inputTarget;
        this.session = session;
        this.lock = new Object();
        this.transform = IdentityTransforms.IDENTITY;
        this.builder = new CursorAnchorInfo.Builder();
        this.matrixValues = MatrixWrapper.createFloatArray();
        this.tempMatrix = new Matrix();
    }

    public final void dispatchUpdate() {
        SessionHandle session = this.session;
        AnimationSpec holder = (AnimationSpec) session.inputMethodManager;
        InputMethodManager imm = (InputMethodManager) holder.getValue();
        View hostView = (View) session.view;
        // Does nothing while the input method is not active for the host view; the cached state is
        // left as is.
        if (!imm.isActive(hostView)) {
            return;
        }

        // Order matters: the transform writes the local matrix first, then inputTarget maps it,
        // and only then is it copied transposed into the Android Matrix.
        float[] matrix = matrixValues;
        transform.invoke(new MatrixWrapper(matrix));
        inputTarget.mapMatrix(matrix);

        Matrix androidMatrix = this.tempMatrix;
        ComposeUtils.setTransposedMatrix(androidMatrix, matrix);

        TextFieldValue textValue = selection;
        // These getClass calls act as null checks: dispatching before the state fields are set
        // throws NullPointerException here.
        textValue.getClass();

        long range = textValue.range;
        TextRange compose = textValue.composition;
        TextLayoutWrapper wrapper = textLayout;
        wrapper.getClass();

        TextLayout layoutResult = layout;
        layoutResult.getClass();

        LineMetrics multi = layoutResult.lines;
        Offset cursorRect = cursorBounds;
        cursorRect.getClass();

        float boundsBottom = cursorRect.bottom;
        float boundsTop = cursorRect.top;

        Offset editorRect = editorBounds;
        editorRect.getClass();

        boolean hasSelection = this.hasSelection;
        boolean hasComposing = this.hasComposing;
        boolean hasHandwriting = this.hasHandwriting;
        boolean hasDeepCheck = this.hasDeepCheck;

        CursorAnchorInfo.Builder builder = this.builder;
        builder.reset();
        builder.setMatrix(androidMatrix);

        // The selection range is packed in one long; start and end are unpacked and passed in that
        // order.
        int selStart = TextRange.getStart(range);
        int selEnd = TextRange.getEnd(range);
        builder.setSelectionRange(selStart, selEnd);

        int selection = selStart;
        // The insertion marker is placed at the selection start; a negative start skips it.
        if (hasSelection && selection >= 0) {
            int line = wrapper.getLineForOffset(selection);
            Offset bb = layoutResult.getBoundingBox(line);
            // The x position is clamped to 0 through the layout width, taken from the high 32 bits
            // of size; a left of -3 becomes 0.
            float clampedLeft = UiHelpers.coerceInFloat(bb.left, 0f, (float) ((int) (layoutResult.size >> 32)));

            boolean containsTop = DeepLinkUtils.containsOffset(cursorRect, clampedLeft, bb.top);
            boolean containsBottom = DeepLinkUtils.containsOffset(cursorRect, clampedLeft, bb.bottom);
            boolean isRtl = layoutResult.getDirection(line) == TextDirection.Rtl;

            // CursorAnchorInfo flags: 1 when the top or bottom point lies in cursorRect, 2 when
            // either lies outside, 4 for a right-to-left line; top inside and bottom outside gives
            // 3.
            int flags = 0;
            if (containsTop || containsBottom) flags |= 1;
            if (!containsTop || !containsBottom) flags |= 2;
            if (isRtl) flags |= 4;

            // The box bottom is passed as both text bottom and baseline.
            builder.setInsertionMarkerLocation(clampedLeft, bb.top, bb.bottom, bb.bottom, flags);
        }

        if (hasComposing) {
            // A missing composition yields -1, and an empty one has start equal to end; either
            // fails the check below and sends no composing text.
            int compStart = -1;
            if (compose != null) {
                compStart = TextRange.getStart(compose.range);
            }
            int compEnd = -1;
            if (compose != null) {
                compEnd = TextRange.getEnd(compose.range);
            }
            if (compStart >= 0 && compStart < compEnd) {
                CharSequence text = textValue.text.value;
                builder.setComposingText(compStart, text.subSequence(compStart, compEnd));

                int startLine = wrapper.getLineForOffset(compStart);
                int endLine = wrapper.getLineForOffset(compEnd);
                // bounds holds four floats per line (left, top, right, bottom), indexed from
                // startLine; each character reads the slot of its own line.
                float[] bounds = new float[(endLine - startLine) * 4];
                multi.fillBounds(Log3.range(startLine, endLine), bounds);

                int idx = compStart;
                while (idx < compEnd) {
                    int lineIndex = wrapper.getLineForOffset(idx);
                    int boxStart = (lineIndex - startLine) * 4;
                    float left = bounds[boxStart];
                    float top = bounds[boxStart + 1];
                    float right = bounds[boxStart + 2];
                    float bottom = bounds[boxStart + 3];

                    int flags2 = 0;
                    // Flag 1 when the box overlaps cursorRect with strict comparisons; flag 2 when
                    // its top-left or bottom-right corner lies outside; flag 4 for right-to-left
                    // lines.
                    boolean inside = (boundsTop < bottom)
                            & (top < boundsBottom)
                            & (((float) cursorRect.left) < right)
                            & (left < ((float) cursorRect.right));

                    if (inside) flags2 |= 1;

                    if (!DeepLinkUtils.containsOffset(cursorRect, left, top) || !DeepLinkUtils.containsOffset(cursorRect, right, bottom)) {
                        flags2 |= 2;
                    }

                    if (layoutResult.getDirection(lineIndex) == TextDirection.Rtl) {
                        flags2 |= 4;
                    }

                    builder.addCharacterBounds(idx, left, top, right, bottom, flags2);
                    idx++;
                }
            }
        }

        int sdkInt = Build.VERSION.SDK_INT;

        // Editor bounds are used both as editor and handwriting bounds.
        if (sdkInt >= 33 && hasHandwriting) {
            EditorBoundsInfo info = BundleCompat.newEditorBoundsInfoBuilder()
                    .setEditorBounds(LensPayloadUtils.toAndroidRectF(editorRect))
                    .setHandwritingBounds(LensPayloadUtils.toAndroidRectF(editorRect))
                    .build();
            builder.setEditorBoundsInfo(info);
        }

        // Visible line bounds are sent only for a non-empty cursorRect on API 34 and up.
        if (sdkInt >= 34 && hasDeepCheck && !cursorRect.isEmpty()) {
            int maxLine = multi.count - 1;
            if (maxLine < 0) maxLine = 0;

            // Both lines are clamped to 0 through count - 1; with no lines maxLine becomes 0.
            int startLine = UiHelpers.coerceInInt(multi.getLineForVertical(boundsTop), 0, maxLine);
            int endLine = UiHelpers.coerceInInt(multi.getLineForVertical(boundsBottom), 0, maxLine);

            // The loop includes endLine and stops after adding it; when startLine is past endLine
            // nothing is added.
            if (startLine <= endLine) {
                int line = startLine;
                while (true) {
                    float left = layoutResult.getLineLeft(line);
                    float top = multi.getLineTop(line);
                    float right = layoutResult.getLineRight(line);
                    float bottom = multi.getLineBottom(line);
                    Api34Helper.addVisibleLineBounds(builder, left, top, right, bottom);
                    if (line == endLine) break;
                    line++;
                }
            }
        }

        // The manager is fetched from the holder again to send the built info.
        CursorAnchorInfo info = builder.build();
        ((InputMethodManager) holder.getValue()).updateCursorAnchorInfo(hostView, info);
        // composing is cleared once an update has been sent; the early return above leaves it set.
        this.composing = false;
    }
}
