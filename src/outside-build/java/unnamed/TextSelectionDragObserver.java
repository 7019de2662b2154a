/*
 * Drives a drag of one selection handle, start or end, through a SelectionController. onDown finds
 * the handle's position in container coordinates, stores it as the current drag position, marks
 * the handle as dragging and hides the toolbar. onStart and onDrag do nothing unless a handle is
 * dragging. onStart records the handle's base position, and onDrag adds each movement and asks the
 * controller to update the selection, moving the base only when the update is accepted. onUp,
 * onStop and onCancel all show the toolbar again and clear the dragging handle and drag position.
 */
package unnamed;

public final class TextSelectionDragObserver
    implements SelectionDragListener
{

    /**
     * baseToNewOffsetDelta holds the base position of the last accepted update;
     * baseToPreviousOffsetDelta holds the movement added up since then.
     */
    public long baseToNewOffsetDelta;
    public long baseToPreviousOffsetDelta;
    public final SelectionController selectionManager;
    public final boolean isStartHandle;

    public TextSelectionDragObserver(boolean isStartHandle, SelectionController selectionManager)
    {
        this.isStartHandle = isStartHandle;
        this.selectionManager = selectionManager;
        // The base starts at the same value that the masked checks below treat as an unspecified
        // position.
        baseToNewOffsetDelta = 9205357640488583168L;
        baseToPreviousOffsetDelta = 0L;
    }

    @Override
    public final void onStart(long startPoint, AdjustmentMode adjustment)
    {
        SelectionController manager = selectionManager;
        // Without a dragging handle, which only onDown sets, the drag start is ignored.
        if(manager.getDraggingHandle() == null)
            return;
        Selection selection = manager.getSelection();
        SelectionController manager1 = selectionManager;
        boolean isStartHandle = this.isStartHandle;
        AnchorInfo anchorInfo = isStartHandle ? selection.start : selection.end;
        long anchorId = anchorInfo.selectableId;
        CrossStatefulSelectable selectable = (CrossStatefulSelectable)manager1.registrar.selectableMap.get(anchorId);
        // A missing selectable or missing layout coordinates is an illegal state and ends in an
        // internal error.
        if (selectable == null) {
            Log2.illegalState("SelectionRegistrar should contain the current selection's selectableIds");
            TransferFunction.throwInternalError();
        } else {
            NodeCoordinates layoutCoordinates = selectable.getLayoutCoordinates();
            if (layoutCoordinates == null) {
                Log2.illegalState("Current selectable should have layout coordinates.");
                TransferFunction.throwInternalError();
            } else {
                long offset = selectable.getHandlePosition(selection, isStartHandle);
                // skip an unspecified position
                if ((0x7fffffff7fffffffL & offset) != 9205357640488583168L) {
                    // The handle position is adjusted by subtractOneFromSecond and then converted
                    // from the selectable's coordinates into the container's.
                    long updatedOffset = SelectionHandleUtils.subtractOneFromSecond(offset);
                    SelectionController manager2 = selectionManager;
                    long startGlobal = manager2.requireContainerCoordinates().localPositionOf(layoutCoordinates, updatedOffset);
                    // The converted position becomes the new base, and any movement added up from
                    // an earlier drag is cleared.
                    baseToNewOffsetDelta = startGlobal;
                    baseToPreviousOffsetDelta = 0L;
                }
            }
        }
    }

    @Override
    public final void onDrag(long xPos)
    {
        SelectionController manager = selectionManager;
        if(manager.getDraggingHandle() == null)
            return;
        // Movement adds up until an update is accepted. With base B, a drag of d1 asks for B+d1;
        // if that is refused, a further d2 asks for B+d1+d2; once one is accepted, that position
        // becomes the base and the added movement drops to 0.
        baseToPreviousOffsetDelta = MathUtils.plus(baseToPreviousOffsetDelta, xPos);
        long newPosition = MathUtils.plus(baseToNewOffsetDelta, baseToPreviousOffsetDelta);
        // The old base is passed along with the new position.
        boolean status = selectionManager.updateSelection(newPosition, baseToNewOffsetDelta, isStartHandle, Dispatcher.dragAdjustment);
        if(status) {
            baseToNewOffsetDelta = newPosition;
            baseToPreviousOffsetDelta = 0L;
        }
    }

    @Override
    public final void onDown()
    {
        boolean isStartHandle = this.isStartHandle;
        // Nothing happens when the controller has no position for this handle.
        if((isStartHandle ? (MathUtils)this.selectionManager.startHandlePosition.getValue() : (MathUtils)this.selectionManager.endHandlePosition.getValue()) == null)
            return;
        SelectionController manager = this.selectionManager;
        Selection selection = manager.getSelection();
        if (selection != null) {
            AnchorInfo anchorInfo = isStartHandle ? selection.start : selection.end;
            CrossStatefulSelectable selectable = manager.getAnchorSelectable(anchorInfo);
            if (selectable != null) {
                NodeCoordinates layoutCoordinates = selectable.getLayoutCoordinates();
                if (layoutCoordinates != null) {
                    long offset = selectable.getHandlePosition(selection, isStartHandle);
                    if ((0x7fffffff7fffffffL & offset) != 9205357640488583168L) {
                        long updatedOffset = SelectionHandleUtils.subtractOneFromSecond(offset);
                        long startGlobal = manager.requireContainerCoordinates().localPositionOf(layoutCoordinates, updatedOffset);
                        MathUtils rawHandlePosition = new MathUtils(startGlobal);
                        // Setting the drag position and draggingHandle lets the onStart and onDrag
                        // checks pass; the toolbar stays hidden until the drag ends.
                        manager.currentDragPosition.setValue(rawHandlePosition);
                        manager.draggingHandle.setValue(isStartHandle ? DragHandle.SelectionStart : DragHandle.SelectionEnd);
                        manager.setShowToolbar(false);
                    }
                }
            }
        }
    }

    @Override
    public final void onUp()
    {
        // The same reset runs in onStop and onCancel, so every way a drag can end leaves the same
        // state.
        SelectionController manager = selectionManager;
        manager.setShowToolbar(true);
        manager.draggingHandle.setValue(null);
        manager.currentDragPosition.setValue(null);
    }

    @Override
    public final void onStop()
    {
        SelectionController manager = selectionManager;
        manager.setShowToolbar(true);
        manager.draggingHandle.setValue(null);
        manager.currentDragPosition.setValue(null);
    }

    @Override
    public final void onCancel()
    {
        SelectionController manager = selectionManager;
        manager.setShowToolbar(true);
        manager.draggingHandle.setValue(null);
        manager.currentDragPosition.setValue(null);
    }
}
