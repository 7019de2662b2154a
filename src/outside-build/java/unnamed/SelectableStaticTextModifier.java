/*
 * Forwards measurement, intrinsic sizes and drawing to a StaticTextNode and keeps a
 * SelectionController informed of where the text sits. onAttach, onParentChanged and onDetach
 * rewrite the controller's params with the current selection parent, or with null. onPositioned
 * stores the new coordinates and clears the selection registry's ordered flag. onEvent and onReset
 * use the attached flag to activate or deactivate the controller once per transition.
 */
package unnamed;

public final class SelectableStaticTextModifier extends AttachableBase implements IntrinsicMeasurePolicy, ValueObserver, TouchListener, DelegatingNode2, DismissListener, LifecycleCallbacks, PositionAwareNode {
    /**
     * Guards activate and deactivate, so repeated onEvent or repeated onReset calls do nothing.
     */
    public boolean attached;
    public final StaticTextNode delegate;
    public SelectionController selectionController;

    /**
     * The delegate is created and added before the null check, so a null controller fails only
     * after addDelegate, and callers must always pass a controller.
     */
    public SelectableStaticTextModifier(TextBuffer text, Alignment2 style, FontResolver fontFamilyResolver, ContentBuilder onTextLayout, int overflow, boolean softWrap, int maxLines, int minLines, SelectionController selectionController) {
        this.selectionController = selectionController;
        StaticTextNode element = new StaticTextNode(text, style, fontFamilyResolver, onTextLayout, overflow, softWrap, maxLines, minLines, selectionController);
        addDelegate(element);
        this.delegate = element;
        if (this.selectionController == null) {
            throw CommonUtils.newCheckedInstance("Do not use SelectionCapableStaticTextModifier unless selectionController != null");
        }
    }

    @Override
    public final boolean shouldAutoInvalidate() {
        return false;
    }

    @Override
    public final int minIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, Measurable3 intrinsicMeasurable, int w) {
        return this.delegate.minIntrinsicHeight(intrinsicMeasureScope, intrinsicMeasurable, w);
    }

    @Override
    public final void onAttach() {
        // New params are built by copyParams with only the parent found by getSelectionParent
        // supplied.
        SelectionController selectionController = this.selectionController;
        if (selectionController != null) {
            ParentLayout parent = getSelectionParent();
            selectionController.params = RegistryEntry.copyParams(selectionController.params, null, null, parent, 3);
        }
    }

    @Override
    public final void onDetach() {
        SelectionController selectionController = this.selectionController;
        if (selectionController != null) {
            // Same copy but with a null parent, so after detach the controller no longer refers to
            // this node's ancestor.
            selectionController.params = RegistryEntry.copyParams(selectionController.params, null, null, null, 3);
        }
    }

    @Override
    public final void onParentChanged() {
        SelectionController selectionController = this.selectionController;
        if (selectionController != null) {
            ParentLayout parent = getSelectionParent();
            selectionController.params = RegistryEntry.copyParams(selectionController.params, null, null, parent, 3);
        }
    }

    @Override
    public final void onResult(DrawScope contentDrawScope) {
        this.delegate.onResult(contentDrawScope);
    }

    /**
     * Visits ancestors with a NodeVisitor that can store a match in the holder, and returns null
     * when nothing was stored.
     */
    public final ParentLayout getSelectionParent() {
        ValueHolder holder = new ValueHolder();
        NodeUtils.visitAncestors(this, new NodeVisitor(25, holder, this));
        return (ParentLayout) holder.value;
    }

    @Override
    public final int minIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, Measurable3 intrinsicMeasurable, int h) {
        return this.delegate.minIntrinsicWidth(intrinsicMeasureScope, intrinsicMeasurable, h);
    }

    @Override
    public final MeasureResult measure(MeasureScope2 receiver, Measurable3 measurable, long constraints) {
        return this.delegate.measure(receiver, measurable, constraints);
    }

    @Override
    public final int maxIntrinsicWidth(IntrinsicMeasureScope intrinsicMeasureScope, Measurable3 intrinsicMeasurable, int h) {
        return this.delegate.maxIntrinsicWidth(intrinsicMeasureScope, intrinsicMeasurable, h);
    }

    @Override
    public final int maxIntrinsicHeight(IntrinsicMeasureScope intrinsicMeasureScope, Measurable3 intrinsicMeasurable, int w) {
        return this.delegate.maxIntrinsicHeight(intrinsicMeasureScope, intrinsicMeasurable, w);
    }

    @Override
    public final void onEvent(Key key) {
        // Activation happens on the first event only; onReset clears the flag so that a later
        // event activates again.
        if (!this.attached) {
            this.attached = true;
            SelectionController selectionController = this.selectionController;
            if (selectionController != null) {
                selectionController.activate();
            }
        }
    }

    @Override
    public final void onPositioned(NodeLayer coordinates) {
        SelectionController selectionController = this.selectionController;
        if (selectionController != null) {
            // The coordinates go into params, then the registry's ordered flag is cleared and its
            // position listener, if any, is told which selectable moved.
            selectionController.params = RegistryEntry.copyParams(selectionController.params, coordinates, null, null, 6);
            SelectionRegistry registry = selectionController.registry;
            long selectableId = selectionController.selectableId;
            registry.ordered = false;
            PositionListener listener = registry.positionListener;
            if (listener != null) {
                listener.onPositionChange(selectableId);
            }
        }
    }

    @Override
    public final void onReset() {
        if (this.attached) {
            this.attached = false;
            SelectionController selectionController = this.selectionController;
            if (selectionController != null) {
                selectionController.deactivate();
            }
        }
    }
}
