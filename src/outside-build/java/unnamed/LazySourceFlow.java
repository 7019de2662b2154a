/*
 * Pointer-input node that creates its interaction source lazily and delegates to an indication
 * node built from that source. When only a factory is given, creation waits until the first
 * pointer event. Otherwise the source is created on attach. Pointer events and resets are
 * forwarded to a lazily built inner pointer node and to the active node. On detach, a pending
 * interaction is closed, a self-created source is dropped and the delegate is removed.
 */
package unnamed;

public final class LazySourceFlow extends AttachableBase implements PointerInputHandler, SemanticsProvider, TraversalKeyed {
    public static final Dispatcher EMPTY_STATE = new Dispatcher(13);
    public final Dispatcher emptyValue;
    public EventChannel source;
    public IndicationFactory sourceFactory;
    public EventChannel initialSource;
    public boolean deferred;
    public DelegatedNode activeNode;
    public EnterInteraction pendingHandle;
    public boolean eager = true;
    public SuspendingPointerNode innerFlow;

    public LazySourceFlow(EventChannel source, IndicationFactory sourceFactory) {
        this.source = source;
        this.sourceFactory = sourceFactory;
        this.initialSource = source;
        // Deferred only when there is no source to start with but there is a factory; onAttach
        // then skips ensureSource and the first pointer event triggers it.
        this.deferred = source == null && sourceFactory != null;
        this.emptyValue = EMPTY_STATE;
    }

    public static final void launchEmit(LazySourceFlow node, TaskScope scope, EmitTarget target, EmitValue value) {
        CoroutineLauncher.launch(scope, null, new EmitBlock(target, value, null, 0), 3);
    }

    // Creates the source on demand and delegates to the node built from it.
    public final void ensureSource() {
        // Runs at most once per attachment: after it succeeds, activeNode is non-null until
        // onDetach clears it.
        if (this.activeNode != null || this.sourceFactory == null) return;
        if (this.source == null) {
            // A node given no source creates its own channel; onDetach forgets it again because
            // initialSource stays null.
            this.source = new EventChannel();
        }
        EventChannel channel = this.source;
        DelegatedNode result = this.sourceFactory.createIndicationNode(channel);
        delegate(result);
        this.activeNode = result;
    }

    @Override
    public final void onPointerEvent(PointerEventBatch event, PointerPass pass, long size) {
        // Center point of the node; computed but not used.
        long center = size >> 33 << 32 | size << 32 >> 33 & 0xffffffffL;
        Float.floatToRawIntBits((int) (center >> 32));
        Float.floatToRawIntBits((int) (center & 0xffffffffL));
        ensureSource();
        // The inner pointer node is built and delegated on the first event only, then reused for
        // later events and resets.
        if (this.innerFlow == null) {
            NodeCallback callback = new NodeCallback(0, this);
            PointerEventBatch empty = PointerEvents.EMPTY;
            SuspendingPointerNode result = new SuspendingPointerNode(null, null, callback);
            delegate(result);
            this.innerFlow = result;
        }
        SuspendingPointerNode h = this.innerFlow;
        if (h != null) {
            h.onPointerEvent(event, pass, size);
        }
        // The active node receives the event only if it also handles pointer input.
        DelegatedNode a = this.activeNode;
        if (a instanceof PointerInputHandler) {
            ((PointerInputHandler) a).onPointerEvent(event, pass, size);
        }
    }

    @Override
    public final void onReset() {
        SuspendingPointerNode e = this.innerFlow;
        if (e != null) {
            e.onReset();
        }
        DelegatedNode f = this.activeNode;
        PointerInputHandler result = f instanceof PointerInputHandler ? (PointerInputHandler) f : null;
        if (result != null) {
            result.onReset();
        }
    }

    @Override
    public final boolean shouldClearSemantics() {
        return true;
    }

    @Override
    public final void applySemantics(SemanticsReceiver receiver) {
        if (!this.eager) {
            SemanticsMarker.apply(receiver);
        }
    }

    @Override
    public final void onAttach() {
        if (!this.deferred) ensureSource();
    }

    @Override
    public final void onDetach() {
        // The exit is sent before the source is dropped, so it goes out on the same channel that
        // carried the matching enter.
        releasePending();
        // Drop a source this node created itself.
        if (this.initialSource == null) this.source = null;
        DelegatedNode cx = this.activeNode;
        if (cx != null) {
            undelegate(cx);
        }
        this.activeNode = null;
    }

    // Emits the matching exit for a pending interaction, then forgets it.
    public final void releasePending() {
        // Without a source the exit cannot be sent, but the handle is cleared either way.
        if ((this.pendingHandle != null) && (this.source != null)) {
            this.source.trySend(new ExitInteraction(this.pendingHandle));
        }
        this.pendingHandle = null;
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final Object getTraverseKey() {
        // Every instance returns the same shared EMPTY_STATE, so traversal groups all of these
        // nodes under one key.
        return emptyValue;
    }
}
