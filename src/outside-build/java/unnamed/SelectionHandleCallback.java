/*
 * Connects drag events for one selection handle, start or end as chosen by isStart, to a
 * ClickHandler. onStart must run first, because it records the begin position and resets the
 * distance that onDrag adds to. onDrag moves the drag position and updates the selection for that
 * end. onStop and onHandleReleased clear the dragging state.
 */
package unnamed;

// Drag callbacks for a selection handle.
public final class SelectionHandleCallback implements HandleDragObserver {
    public final ClickHandler target;
    public final boolean isStart;

    @Override
    public final void onDrag(long dragAmount) {
        ClickHandler handler = this.target;
        // Deltas add up from the start of the drag, so the position is always the begin position
        // plus the total: begin 100 followed by deltas 5 and 3 gives 108.
        handler.dragTotalDistance = MathUtils.plus(handler.dragTotalDistance, dragAmount);
        handler.dragPositionState.setValue(new MathUtils(MathUtils.plus(handler.dragBeginPosition, handler.dragTotalDistance)));
        TextFieldValue value = handler.currentValue();
        MathUtils dragPosition = handler.currentDragPosition();
        dragPosition.getClass();
        long charOffsetForVisualPosition = dragPosition.packedValue;
        SelectionMode onSelectionChange = Dispatcher.defaultAdjustment;
        SelectionListener listener = new SelectionListener(9);
        // isStart decides which end of the selection the new offset moves.
        ClickHandler.updateSelection(handler, value, charOffsetForVisualPosition, false, this.isStart, onSelectionChange, true, listener);
        // During a drag updateToolbar receives false; once the drag ends, onStop and
        // onHandleReleased pass true.
        handler.updateToolbar(false);
    }

    public SelectionHandleCallback(ClickHandler clickHandler, boolean z) {
        this.target = clickHandler;
        this.isStart = z;
    }

    @Override
    public final void onStart() {
        boolean startHandle = this.isStart;
        HandleKind handle = startHandle ? HandleKind.SelectionStart : HandleKind.SelectionEnd;
        ClickHandler handler = this.target;
        handler.draggingHandle.setValue(handle);
        long l = handler.handlePosition(startHandle);
        long adjusted = SelectionHandleUtils.subtractOneFromSecond(l);
        PointerHandler pointerHandler = handler.pointerHandler;
        // Without a pointer handler or a layout result, only draggingHandle is set, and the begin
        // position and total distance keep their earlier values.
        if (pointerHandler != null) {
            LayoutResult layoutResult = pointerHandler.layoutResult();
            if (layoutResult != null) {
                handler.dragBeginPosition = layoutResult.translate(adjusted);
                MathUtils handlePosition2 = new MathUtils(handler.dragBeginPosition);
                handler.dragPositionState.setValue(handlePosition2);
                // Each drag starts from zero distance, and previousOffset is set to -1.
                handler.dragTotalDistance = 0L;
                handler.previousOffset = -1;
                PointerHandler currentPointerHandler = handler.pointerHandler;
                if (currentPointerHandler != null) currentPointerHandler.handleDragging.setValue(Boolean.TRUE);
                handler.updateToolbar(false);
            }
        }
    }

    @Override
    public final void onStop() {
        ClickHandler handler = this.target;
        handler.draggingHandle.setValue(null);
        handler.dragPositionState.setValue(null);
        handler.updateToolbar(true);
    }

    @Override
    public final void onPositionChanged(long position, SelectionMode mode) {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onHandleReleased() {
        ClickHandler handler = this.target;
        handler.draggingHandle.setValue(null);
        handler.dragPositionState.setValue(null);
        handler.updateToolbar(true);
    }
}
