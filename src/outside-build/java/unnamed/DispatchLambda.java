/*
 * One function object that serves many unrelated callbacks. The kind chosen at construction
 * selects a branch of the switch in apply, and first and second carry the two captured values,
 * which that branch casts to its own types. The branches send to event channels, cancel and
 * complete pending work, register back callbacks, place measured layouts, draw paths and
 * highlights, resolve typefaces, track items and build disposer objects. Most branches return
 * z82.a. A kind paired with the wrong captured types fails with ClassCastException only when apply
 * runs.
 */
package unnamed;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DispatchLambda implements ContentBuilder {
    /**
     * Values 0 to 28 each have their own case, and any other value falls to the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Builds the kind 11 fling dispatcher; flingConfig is accepted but not kept, so only the
     * target and the orientation reach apply.
     */
    public DispatchLambda(FlingTarget flingTarget, FlingConfig flingConfig, b21 orientation) {
        this.kind = 11;
        this.first = flingTarget;
        this.second = orientation;
    }

    public DispatchLambda(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // unnamed.ContentBuilder
    public final Object apply(Object obj) {
        ExclusionZoneSpec exclusionZoneSpec;
        Object obj2;
        switch (this.kind) {
            case 0:
                // Forwards the captured content to the channel each time this runs; the incoming
                // throwable is not inspected.
                Throwable failure = (Throwable) obj;
                ((EventChannel) this.first).trySend((ContentWrapper) this.second);
                return z82.a;
            case 1:
                InputConnectionBuilder inputConnectionBuilder = (InputConnectionBuilder) this.first;
                InputListener inputListener = (InputListener) this.second;
                lp scope = (lp) obj;
                // The incoming scope is not used; the handle pairs the captured builder with the
                // listener wrapped in a ListenerHolder.
                return new InputConnectionHandle(inputConnectionBuilder, new ListenerHolder(0, inputListener));
            case 2:
                PopupPositionView popupView = (PopupPositionView) this.first;
                TimeStepper timeStepper = (TimeStepper) this.second;
                exclusionZoneSpec = (ExclusionZoneSpec) obj;
                // The provider is set before refreshPosition so that the refresh computes with the
                // new provider.
                popupView.setPositionProvider(timeStepper);
                popupView.refreshPosition();
                return new PopupDisposer(0);
            case 3:
                PendingRequestNode requestNode = (PendingRequestNode) this.first;
                RequestHolder requestHolder = (RequestHolder) this.second;
                ModifierKey modifierKey = (ModifierKey) obj;
                // Cancels any outstanding job and clears the reference, so a repeated call finds
                // nothing left to cancel.
                CancellableTask pendingJob = requestNode.pendingJob;
                if (pendingJob != null) {
                    pendingJob.cancel();
                }
                requestNode.pendingJob = null;
                DeferredResult deferred = requestHolder.deferred;
                if (deferred != null) {
                    // Retry completing until the state settles.
                    do {
                        obj2 = deferred.tryComplete(DeferredResult.STATE.get(deferred), z82.a);
                        // Either marker ends the attempt with the deferred dropped and
                        // afterCompletion skipped.
                        if (obj2 == CompletionSymbols.ALREADY_COMPLETING || obj2 == CompletionSymbols.NOT_COMPLETING) {
                            requestHolder.deferred = null;
                            return z82.a;
                        }
                    } while (obj2 == CompletionSymbols.RETRY);
                    // Any result other than the two markers and RETRY is handed to
                    // afterCompletion.
                    deferred.afterCompletion(obj2);
                }
                // The reference is cleared on this path as well, so a later call skips completion.
                requestHolder.deferred = null;
                return z82.a;
            case 4:
                BackCallbackRegistrar registrar = (BackCallbackRegistrar) this.first;
                BackHandlerState handlerState = (BackHandlerState) this.second;
                exclusionZoneSpec = (ExclusionZoneSpec) obj;
                // With a dispatcher, the state's callback is added directly; otherwise an
                // ObserverEntry is appended to the info's callbacks and added to the owner's
                // dispatcher.
                BackDispatcher dispatcher = registrar.dispatcher;
                if (dispatcher != null) {
                    BackDispatcher.addCallback(dispatcher, handlerState.callback);
                } else {
                    LazyTextHolder owner = registrar.owner;
                    // Without a dispatcher or an owner, nothing is registered and null is returned
                    // in place of a disposer.
                    if (owner == null) {
                        Logger.error("Unreachable");
                        return null;
                    }
                    BackHandlerInfo info = handlerState.info;
                    BackCallbackOwner callbackOwner = new BackCallbackOwner(info);
                    ObserverEntry entry = new ObserverEntry(info, callbackOwner);
                    ((ArrayList) info.callbacks).add(entry);
                    BackDispatcher.addCallback(((DispatcherHolder) owner.holder.getValue()).dispatcher, entry);
                }
                // Returns a kind 0 DisposeLambda that holds the registrar and the handler state
                // used here.
                return new DisposeLambda(0, registrar, handlerState);
            case 5:
                LayoutMeasure layoutMeasure = (LayoutMeasure) this.first;
                kd layerModifier = (kd) this.second;
                // Places the measured layout at 0,0 with the captured modifier's s value as the
                // layer argument.
                DrawScope2.placeWithLayer((DrawScope2) obj, layoutMeasure, 0, 0, layerModifier.s, 4);
                return z82.a;
            case 6:
                Path2 path = (Path2) this.first;
                Renderer renderer = (Renderer) this.second;
                ak0 drawScope = (ak0) obj;
                drawScope.a();
                DrawUtil.drawPath(drawScope, path, renderer, 0.0f, null, 60);
                return z82.a;
            case 7:
                // Same as kind 6, but draws the path held by the captured outline.
                PathOutline pathOutline = (PathOutline) this.first;
                Renderer outlineRenderer = (Renderer) this.second;
                ak0 outlineScope = (ak0) obj;
                outlineScope.a();
                DrawUtil.drawPath(outlineScope, pathOutline.path, outlineRenderer, 0.0f, null, 60);
                return z82.a;
            case 8:
                LazyListMeasureContext lazyListMeasureContext = (LazyListMeasureContext) this.first;
                Waiter waiter = (Waiter) this.second;
                Throwable error = (Throwable) obj;
                // Removes the waiter whether or not the completion carried a throwable, so the
                // waiters list does not keep finished entries.
                lazyListMeasureContext.waiters.remove(waiter);
                return z82.a;
            case 9:
                PointerHandler pointerHandler = (PointerHandler) this.first;
                Renderer highlightRenderer = (Renderer) this.second;
                ak0 highlightScope = (ak0) obj;
                highlightScope.a();
                // The highlight is drawn only while pressed or hovered; with both false, the scope
                // is still prepared but nothing is drawn.
                if (((Boolean) pointerHandler.pressedState.getValue()).booleanValue() || ((Boolean) pointerHandler.hoveredState.getValue()).booleanValue()) {
                    DrawUtil.drawRect(highlightScope, highlightRenderer, 0L, 0L, 0.0f, null, 126);
                }
                return z82.a;
            case 10:
                List list = (List) this.first;
                cx0 mutableState = (cx0) this.second;
                boolean booleanValue = ((Boolean) obj).booleanValue();
                int size = list.size();
                // Stores a new array with one flag per list element, each set to the incoming
                // boolean: a 3-element list with true gives {true, true, true}, and an empty list
                // gives an empty array.
                boolean[] flags = new boolean[size];
                for (int i = 0; i < size; i++) {
                    flags[i] = booleanValue;
                }
                mutableState.setValue(flags);
                return z82.a;
            case 11:
                FlingTarget flingTarget = (FlingTarget) this.first;
                b21 orientation = (b21) this.second;
                long velocity = ((PackedVector) obj).packed;
                long scaled = MathUtils.scale(velocity, 1.0f);
                LayoutConfig layoutConfig = LayoutDefaults.DEFAULT;
                // The scaled vector keeps two float bit patterns, one in each 32-bit half.
                // Vertical takes the low half and any other orientation the high half:
                // 0x3F800000_40000000 gives 2.0 when vertical and 1.0 otherwise.
                float delta = Float.intBitsToFloat((int) (orientation == b21.Vertical ? scaled & 4294967295L : scaled >> 32));
                flingTarget.state.scroller.dispatch(delta);
                return z82.a;
            case 12:
                // Like kind 0, this sends the captured event to the channel regardless of the
                // throwable.
                Throwable reason = (Throwable) obj;
                ((EventChannel) this.first).trySend((ContentEvent) this.second);
                return z82.a;
            case 13:
                FontResolver fontResolver = (FontResolver) this.first;
                s82 typefaceRequest = (s82) this.second;
                ContentBuilder contentBuilder = (ContentBuilder) obj;
                // These getClass calls act as null checks and throw NullPointerException if either
                // resolver is missing.
                fontResolver.primary.getClass();
                fontResolver.fallback.getClass();
                rq fontFamily = typefaceRequest.a;
                TypefaceHolder typefaceHolder;
                if (fontFamily != null && !(fontFamily instanceof rq)) {
                    typefaceHolder = null;
                } else {
                    WeightSpec weight = typefaceRequest.b;
                    int style = typefaceRequest.c;
                    // Style 0 with normal weight maps to DEFAULT and style 0 with bold to
                    // DEFAULT_BOLD. Every other case is created from DEFAULT with the numeric
                    // weight, and italic only when style is 1.
                    Typeface typeface = style == 0 && zg0.j(weight, WeightSpec.NORMAL) ? Typeface.DEFAULT
                            : style == 0 && zg0.j(weight, WeightSpec.BOLD) ? Typeface.DEFAULT_BOLD
                            : Typeface.create(Typeface.DEFAULT, weight.weight, style == 1);
                    typefaceHolder = new TypefaceHolder(typeface);
                }
                if (typefaceHolder != null) {
                    return typefaceHolder;
                }
                Logger.error("Could not load font");
                return null;
            case 14:
                Throwable throwable = (Throwable) obj;
                ScheduledHost host = (ScheduledHost) this.first;
                PendingTask pendingTask = (PendingTask) this.second;
                // Drops the pending task from the handler's queue so it cannot run after this
                // callback.
                host.handler.removeCallbacks(pendingTask);
                return z82.a;
            case 15:
                SaveableStateWrapper saveableStateWrapper = (SaveableStateWrapper) this.first;
                exclusionZoneSpec = (ExclusionZoneSpec) obj;
                // Records the captured value in the wrapper's saved values and returns a kind 1
                // DisposeLambda holding the wrapper and that value.
                saveableStateWrapper.savedValues.add(this.second);
                return new DisposeLambda(1, saveableStateWrapper, this.second);
            case 16:
                SimplePickerService accessMode = (SimplePickerService) this.first;
                PickerActivityHost pickerActivity = (PickerActivityHost) this.second;
                Map it = (Map) obj;
                // Builds a new wrapper from the captured service and host and the incoming map.
                return new SaveableStateWrapper(accessMode, it, pickerActivity);
            case 17:
                LayoutMeasure layerMeasure = (LayoutMeasure) this.first;
                LayerState layerState = (LayerState) this.second;
                DrawScope2 placementScope = (DrawScope2) obj;
                DrawScope2.placeWithLayer(placementScope, layerMeasure, 0, 0, new ActionDispatcher(layerState, 1), 4);
                return z82.a;
            case 18:
                List trackedItems = (List) this.first;
                TrackedItem trackedItem = (TrackedItem) this.second;
                exclusionZoneSpec = (ExclusionZoneSpec) obj;
                boolean found = false;
                // Adds the item only when no element with the same id is present, so adding id 5
                // to ids [3, 5] leaves the list unchanged; an empty list skips the scan and always
                // gets the item.
                if (trackedItems == null || !trackedItems.isEmpty()) {
                    Iterator iterator = trackedItems.iterator();
                    while (iterator.hasNext()) {
                        if (((TrackedItem) iterator.next()).id == trackedItem.id) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    trackedItems.add(trackedItem);
                }
                // The same kind 9 ListLambda is returned whether or not the item was added.
                return new ListLambda(9, trackedItem);
            case 19:
                ContentList autofillBackend = (ContentList) this.first;
                ContentList autofillHandler = (ContentList) this.second;
                exclusionZoneSpec = (ExclusionZoneSpec) obj;
                // Kinds 19 and 20 register nothing here; each only returns a DisposeLambda, of
                // kind 3 or kind 2, holding the two captured values.
                return new DisposeLambda(3, autofillBackend, autofillHandler);
            case 20:
                TrackedItem item = (TrackedItem) this.first;
                ContentList contentList = (ContentList) this.second;
                exclusionZoneSpec = (ExclusionZoneSpec) obj;
                return new DisposeLambda(2, item, contentList);
            case 21:
                lp coroutineScope = (lp) this.first;
                GraphicsState graphicsState = (GraphicsState) this.second;
                int index = ((Integer) obj).intValue();
                // The Callback carries the graphics state and the incoming index; apply returns
                // z82.a without a result from the launched work.
                ComponentMatcher.launch(coroutineScope, null, new Callback(graphicsState, index, null, 0), 3);
                return z82.a;
            case 22:
                CompositionRegistry registry = (CompositionRegistry) this.first;
                ChangeTarget changeTarget = (ChangeTarget) this.second;
                // Only queues the value with its target as a PendingChange; nothing is applied at
                // this point.
                registry.pendingChanges.add(new PendingChange(obj, changeTarget));
                return z82.a;
            case 23:
                OffsetNode offsetNode = (OffsetNode) this.first;
                LayoutMeasure offsetMeasure = (LayoutMeasure) this.second;
                DrawScope2 offsetScope = (DrawScope2) obj;
                boolean rtlAware = offsetNode.rtlAware;
                float x = offsetNode.x;
                // rtlAware selects placeRelative over place; both get x and y converted by the
                // scope's roundToPx.
                if (rtlAware) {
                    DrawScope2.placeRelative(offsetScope, offsetMeasure, offsetScope.roundToPx(x), offsetScope.roundToPx(offsetNode.y));
                } else {
                    DrawScope2.place(offsetScope, offsetMeasure, offsetScope.roundToPx(x), offsetScope.roundToPx(offsetNode.y));
                }
                return z82.a;
            case 24:
                OffsetProviderNode providerNode = (OffsetProviderNode) this.first;
                LayoutMeasure providerMeasure = (LayoutMeasure) this.second;
                DrawScope2 providerScope = (DrawScope2) obj;
                // The offset comes packed: the upper 32 bits become the first coordinate and the
                // lower 32 bits the second, so 0x0000000A_00000014 places at 10, 20.
                long offset = ((PackedOffset) providerNode.offset.apply(providerScope)).packed;
                if (providerNode.rtlAware) {
                    DrawScope2.placeRelativeAt(providerScope, providerMeasure, (int) (offset >> 32), (int) (offset & 4294967295L));
                } else {
                    DrawScope2.placeWithLayer(providerScope, providerMeasure, (int) (offset >> 32), (int) (offset & 4294967295L), null, 12);
                }
                return z82.a;
            case 25:
                AboutState aboutState = (AboutState) this.first;
                SettingsSnapshot settingsSnapshot = (SettingsSnapshot) this.second;
                // The flag comes from an identity comparison, so an equal but distinct snapshot
                // counts as not current.
                cp1.i((SemanticsReceiver) obj, aboutState.current == settingsSnapshot);
                return z82.a;
            case 26:
                OffsetLayoutNode layoutNode = (OffsetLayoutNode) this.first;
                LayoutMeasure layoutNodeMeasure = (LayoutMeasure) this.second;
                DrawScope2 layoutScope = (DrawScope2) obj;
                boolean layoutRtl = layoutNode.rtlAware;
                float layoutX = layoutNode.x;
                if (layoutRtl) {
                    // Same placement rule as kind 23, applied to an OffsetLayoutNode.
                    DrawScope2.placeRelative(layoutScope, layoutNodeMeasure, layoutScope.roundToPx(layoutX), layoutScope.roundToPx(layoutNode.y));
                } else {
                    DrawScope2.place(layoutScope, layoutNodeMeasure, layoutScope.roundToPx(layoutX), layoutScope.roundToPx(layoutNode.y));
                }
                return z82.a;
            case 27:
                BiHandler biHandler = (BiHandler) this.first;
                StateProvider stateProvider = (StateProvider) this.second;
                // Reads the provider's current data at call time, so each call sees the latest
                // value.
                biHandler.handle(((ValueBox) obj).value, stateProvider.current().data);
                return z82.a;
            case 28:
                sv1 state = (cx0) this.first;
                ArrayList arrayList = (ArrayList) this.second;
                DrawScope2 listScope = (DrawScope2) obj;
                ListPlacer placer = new ListPlacer(0, arrayList);
                // recording is on only while the placer runs, so placements made by the placer are
                // the only ones made with it set.
                listScope.recording = true;
                placer.apply(listScope);
                listScope.recording = false;
                state.getValue();
                return z82.a;
            default:
                ValueConsumer consumer = (ValueConsumer) this.first;
                ScatterSetStorage values = (ScatterSetStorage) this.second;
                // The consumer always receives the value first; it is then recorded in the set
                // only when a set was captured.
                consumer.accept(obj);
                if (values != null) {
                    values.add(obj);
                }
                return z82.a;
        }
    }
}
