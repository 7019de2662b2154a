/*
 * Ties a GraphicsLayerState to an owning ViewImpl. It tracks the layer's size, position and pivot
 * and caches its transform and the inverse of that transform. Invalidating a layer puts it in the
 * view's dirty list, or in the pending list while the view is drawing. updateDisplayList records
 * the drawing and takes the layer out of the list again. calculateMatrix rebuilds the transform
 * only while matrixDirty is set, and getInverseMatrix recomputes only while inverseDirty is set.
 */
package unnamed;

import android.view.ViewParent;

public final class RenderLayer implements DrawLayer {
    public final LayerOwner owner;
    public final ViewImpl view;
    public BiHandler density;
    public Callable2 dataProvider;
    public GraphicsLayerState layerData;
    /**
     * Width in the high 32 bits and height in the low 32 bits, as updateDisplayList unpacks it.
     */
    public long size;
    /**
     * Reused for every rebuild, so callers get the same array back and see later changes to it.
     */
    public final float[] matrixBuffer;
    public boolean isDetached;
    public boolean inDrawList;
    public Modifier2 drawScope;
    public LayoutDirection layoutDirection;
    public final DrawContext dirtyRegions;
    /**
     * Two packed floats that updateDisplayList multiplies by width and height to get the pivot;
     * the default value turns this off.
     */
    public long lastPosition;
    /**
     * After each rebuild this is reset from Flags.isIdentity on the new matrix; while it is true,
     * getInverseMatrix returns the forward matrix.
     */
    public boolean isFirstDraw;
    /**
     * Created on first use; NaN in element 0 marks a matrix that could not be inverted.
     */
    public float[] cachedMatrix;
    public boolean matrixDirty;
    public boolean inverseDirty;
    /**
     * Handed to layerData.record on each display-list update.
     */
    public final Transform invalidateRunnable;
    public UiHelpers pivot;
    public boolean hasPivot;
    public int layerId;

    public RenderLayer(GraphicsLayerState layerData, LayerOwner owner, ViewImpl view, BiHandler density,
                       Callable2 dataProvider) {
        this.owner = owner;
        this.view = view;
        this.density = density;
        this.dataProvider = dataProvider;
        // Packed width and height, both Integer.MAX_VALUE.
        this.size = 9223372034707292159L;
        this.matrixBuffer = Matrices.newIdentity();
        this.drawScope = UiHelpers.defaultScale();
        this.layoutDirection = LayoutDirection.Ltr;
        this.dirtyRegions = new DrawContext();
        this.lastPosition = OriginValues.DEFAULT;
        this.layerData = layerData;
        this.isFirstDraw = true;
        this.invalidateRunnable = new Transform(21, this);
    }

    /** Returns the cached inverse of the layer matrix, or null when it cannot be inverted. */
    public final float[] getInverseMatrix() {
        float[] fArr = this.cachedMatrix;
        if (fArr == null) {
            fArr = Matrices.newIdentity();
            this.cachedMatrix = fArr;
        }
        if (!this.inverseDirty) {
            // A cached NaN marker means the last inversion failed, so null is returned without
            // trying again.
            if (Float.isNaN(fArr[0])) return null;
        } else {
            this.inverseDirty = false;
            float[] calculateInverseMatrix = calculateMatrix();
            // The forward matrix is returned as it is, without inverting it or writing to
            // cachedMatrix.
            if (this.isFirstDraw) return calculateInverseMatrix;
            // When inversion fails, the NaN marker is written so later calls return null quickly
            // until the next recompute.
            if (!ErrorLogger.invert(calculateInverseMatrix, fArr)) {
                fArr[0] = Float.NaN;
                return null;
            }
        }
        return fArr;
    }

    /** Rebuilds the 4x4 transform from translation, rotation, scale and pivot when it is dirty. */
    public final float[] calculateMatrix() {
        if (this.matrixDirty) {
            GraphicsLayerState layer = this.layerData;
            long j = layer.pivot;
            RenderNodeProxy renderNode = layer.node;
            // An unspecified pivot falls back to the centre of the layer.
            if ((9223372034707292159L & j) == 9205357640488583168L) {
                j = UiHelpers.halveSize(Flags.toSize(this.size));
            }
            float intBitsToFloat = Float.intBitsToFloat((int) (j >> 32));
            float intBitsToFloat2 = Float.intBitsToFloat((int) (j & 4294967295L));
            float translationX = renderNode.getTranslationX();
            float translationY = renderNode.getTranslationY();
            float rotationX = renderNode.getRotationX();
            float rotationY = renderNode.getRotationY();
            float rotationZ = renderNode.getRotationZ();
            float scaleX = renderNode.getScaleX();
            float scaleY = renderNode.getScaleY();
            // Degrees are converted to radians. Rotations apply about X, then Y, then Z, followed
            // by scale, with the pivot held fixed.
            double d = rotationX * 0.017453292519943295d;
            float f3 = (float) Math.sin(d);
            float cos = (float) Math.cos(d);
            float f4 = -f3;
            float f5 = (cos * translationY) - (0.0f * f3);
            float f6 = (translationY * f3) + (0.0f * cos);
            double d2 = rotationY * 0.017453292519943295d;
            float sin = (float) Math.sin(d2);
            float cos2 = (float) Math.cos(d2);
            float f7 = -sin;
            float f8 = f3 * sin;
            float f9 = f3 * cos2;
            float f10 = cos * sin;
            float f11 = cos * cos2;
            float f12 = (f6 * sin) + (translationX * cos2);
            float f13 = (-translationX * sin) + (f6 * cos2);
            double d3 = rotationZ * 0.017453292519943295d;
            float f14 = (float) Math.sin(d3);
            float f15 = (float) Math.cos(d3);
            float f16 = -f14;
            float f17 = scaleX * ((f15 * cos2) + (f8 * f14));
            float f18 = f14 * cos * scaleX;
            float f19 = scaleX * ((f14 * f9) + (f15 * f7));
            float f20 = scaleY * ((f15 * f8) + (f16 * cos2));
            float f21 = cos * f15 * scaleY;
            float f22 = scaleY * ((f15 * f9) + (f16 * f7));
            float f23 = 1.0f * f10;
            float f24 = 1.0f * f4;
            float f25 = 1.0f * f11;
            float[] fArr = this.matrixBuffer;
            // The guard leaves a shorter array untouched, yet the dirty flag is still cleared.
            if (fArr.length >= 16) {
                fArr[0] = f17;
                fArr[1] = f18;
                fArr[2] = f19;
                fArr[3] = 0.0f;
                fArr[4] = f20;
                fArr[5] = f21;
                fArr[6] = f22;
                fArr[7] = 0.0f;
                fArr[8] = f23;
                fArr[9] = f24;
                fArr[10] = f25;
                fArr[11] = 0.0f;
                // Worked example with no rotation or translation, scale 2 and pivot (10, 10):
                // element 12 = 2 * -10 + 10 = -10, so x = 10 maps to 2 * 10 - 10 = 10 and the
                // pivot stays in place.
                fArr[12] = (f17 * (-intBitsToFloat)) - (intBitsToFloat2 * f20) + f12 + intBitsToFloat;
                fArr[13] = (f18 * (-intBitsToFloat)) - (intBitsToFloat2 * f21) + f5 + intBitsToFloat2;
                fArr[14] = ((-intBitsToFloat) * f19) - (intBitsToFloat2 * f22) + f13;
                fArr[15] = 1.0f;
            }
            this.matrixDirty = false;
            this.isFirstDraw = Flags.isIdentity(fArr);
        }
        return this.matrixBuffer;
    }

    public final void invalidate() {
        // A detached layer, or one already in the list, does not invalidate the view again.
        if (!this.inDrawList && !this.isDetached) {
            this.view.invalidate();
            setInDrawList(true);
        }
    }

    public final void setPosition(long j) {
        if (ViewImpl.needsWorkaround()) {
            this.view.applyWorkaround(-4.0f);
        }
        GraphicsLayerState layer = this.layerData;
        // The render node is moved only when the top-left offset actually changes; x is in the
        // high 32 bits and y in the low 32 bits.
        if (!IntOffsetValue.areEqual(layer.topLeft, j)) {
            layer.topLeft = j;
            layer.node.setPosition((int) (j >> 32), (int) (j & 4294967295L), layer.size);
        }
        // The parent is told about the invalidation on every call, even when the position did not
        // change.
        ViewParent parent = this.view.getParent();
        if (parent != null) {
            parent.onDescendantInvalidated(this.view, this.view);
        }
    }

    public final void setSize(long j) {
        // A repeated equal size does nothing, which avoids a redundant invalidation.
        if (!IntSizeValue.areEqual(j, this.size)) {
            if (ViewImpl.needsWorkaround()) {
                this.view.applyWorkaround(-4.0f);
            }
            this.size = j;
            invalidate();
        }
    }

    public final void setInDrawList(boolean z) {
        if (z != this.inDrawList) {
            this.inDrawList = z;
            ViewImpl owningView = this.view;
            ObjectVector dirty = owningView.dirtyLayers;
            boolean drawing = owningView.isDrawing;
            // While the view is drawing, a removal only clears the flag and leaves both lists as
            // they are.
            if (!z) {
                if (!drawing) {
                    dirty.remove(this);
                    ObjectVector pending = owningView.pendingDirtyLayers;
                    if (pending != null) {
                        pending.remove(this);
                    }
                }
            } else if (!drawing) {
                dirty.add(this);
            } else {
                // While the view is drawing, newly dirty layers are queued separately.
                ObjectVector pending = owningView.pendingDirtyLayers;
                if (pending == null) {
                    pending = new ObjectVector();
                    owningView.pendingDirtyLayers = pending;
                }
                pending.add(this);
            }
        }
    }

    public final void updateDisplayList() {
        ViewImpl.needsWorkaround();
        if (this.inDrawList) {
            final long j = this.lastPosition;
            // The pivot is re-derived only when a fractional pivot is set and the recorded size
            // differs from the current one. For example, fractions (0.5, 0.5) with size 200 by 100
            // give the pivot (100, 50).
            if (!OriginValues.areEqual(j, OriginValues.DEFAULT) && !IntSizeValue.areEqual(this.layerData.size, this.size)) {
                GraphicsLayerState layer = this.layerData;
                long j2 = this.size;
                float intBitsToFloat = Float.intBitsToFloat((int) (j >> 32)) * ((int) (j2 >> 32));
                float intBitsToFloat2 = ((int) (j2 & 4294967295L)) * Float.intBitsToFloat((int) (4294967295L & j));
                long floatToRawIntBits = (Float.floatToRawIntBits(intBitsToFloat) << 32) | (Float.floatToRawIntBits(intBitsToFloat2) & 4294967295L);
                // The node is updated only when the packed pivot differs from the stored one.
                if (!MathUtils.areEqual(layer.pivot, floatToRawIntBits)) {
                    layer.pivot = floatToRawIntBits;
                    layer.node.setPivot(floatToRawIntBits);
                }
            }
            this.layerData.record(drawScope, this.layoutDirection, this.size, invalidateRunnable);
            // Leaving the list after recording lets the next invalidate register the layer again.
            setInDrawList(false);
        }
    }
}
