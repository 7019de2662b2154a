/*
 * Single ContentBuilder whose invoke runs one of many small callbacks chosen by kind, casting both
 * target and the argument to the types that callback needs. The callbacks cover slider and scroll
 * updates, recomposer shutdown, graphics-layer setup, semantics roles, snapshot watch tracking and
 * drawable drawing. Kind 22 forwards into another DispatchLambda3 held as target. Any kind above
 * 22 falls to the clamped-scroller branch. The three-argument constructor ignores its third
 * argument.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import java.util.List;
import java.util.concurrent.CancellationException;

public final class DispatchLambda3 implements ContentBuilder {
    public final int kind;
    public final Object target;

    public DispatchLambda3(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public DispatchLambda3(int kind, Object target, Object unused) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object o) {
        switch (this.kind) {
            // Measures the argument through the target host and always reports true.
            case 0:
                ((MeasureHost)this.target).measureWith((Measurable2)o);
                return Boolean.TRUE;
            case 1: {
                SliderController sliderController = (SliderController)this.target;
                float value = ((Float)o).floatValue();
                SliderTrack sliderTrack = sliderController.track;
                // Converts a pixel offset into a step count by dividing by the track size and
                // rounding; an offset of 300 on a track of 100 gives 3 steps. A zero track size
                // gives 0 instead of dividing by zero.
                int newValue = ComposeUtils.roundToInt(sliderTrack.getTrackSize() != 0 ? value / sliderTrack.getTrackSize() : 0.0f);

                int intValue = sliderTrack.config.range.getValue() + newValue;
                // The step count is added to the current range value and passed through clampIndex
                // before it is stored, so the index never leaves the track's bounds.
                int clampIndex = sliderTrack.clampIndex(intValue);


                sliderTrack.indexState.setIntValue(clampIndex);

                return Unit.INSTANCE;
            }
            case 2:
                ((ContentHost)this.target).dispatchValue(o);
                return Unit.INSTANCE;
            case 3: {
                RecomposerHost host = (RecomposerHost)this.target;
                final Throwable th = (Throwable)o;

                // The original throwable becomes the cause, so both the cancelled job and a stored
                // error keep it.
                CancellationException ce = new CancellationException("Recomposer effect job completed");
                ce.initCause(th);

                // Under the host lock, a live job moves the state to ShuttingDown, is cancelled,
                // and gets a RecomposerCallback for its completion. With no job, the error is
                // stored and the state goes straight to ShutDown.
                synchronized (host.lock) {
                    final TaskHandle current = host.job;
                    if (current != null) {
                        StateSlot slot = host.stateSlot;
                        RunState state = RunState.ShuttingDown;
                        // The getClass calls in these branches act only as null checks that throw
                        // before the slot is used.
                        slot.getClass();
                        slot.setState(null, state);
                        current.cancel(ce);
                        // The pending job is dropped before the completion hook is installed, so
                        // the callback never sees a stale one.
                        host.pendingJob = null;
                        current.invokeOnCompletion(new RecomposerCallback(0, host, th));
                    } else {
                        host.error = ce;
                        StateSlot slot = host.stateSlot;
                        RunState state = RunState.ShutDown;
                        slot.getClass();
                        slot.setState(null, state);
                    }
                }
                return Unit.INSTANCE;
            }
            case 4: {
                ResultSink resultSink = (ResultSink)this.target;
                Completion completion = (Completion)o;
                resultSink.accept(completion);
                return Unit.INSTANCE;
            }
            case 5: {
                Context context = (Context)this.target;
                String message = (String)o;
                message.getClass();
                // The message is null-checked first; a duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(context, message, 0).show();
                return Unit.INSTANCE;
            }
            case 6: {
                SavedSlot savedSlot = ((ParcelableStateRestorer)this.target).lastSlot;
                // With no saved slot, any value is accepted and true is returned.
                return savedSlot != null ? savedSlot.restoreValue(o) : true;
            }
            case 7: {
                ScrollState scrollState = (ScrollState)this.target;
                float distance = ((Float)o).floatValue();
                Padding pos = scrollState.positionState;
                // The fractional remainder from the previous call is added back. With position 10,
                // distance 5.4, carried progress 0.3 and a limit of 100: the target is 15.7, so
                // the delta is 5.7, the position becomes 16 and the carried progress becomes -0.3.
                float unclampedPos = pos.getValue() + distance + scrollState.progress;
                float clampedPos = UiHelpers.coerceInFloat(unclampedPos, 0.0f, scrollState.limitState.getValue());
                boolean unchanged = unclampedPos == clampedPos;
                float delta = clampedPos - pos.getValue();
                int roundedDelta = Math.round(delta);

                pos.setValue(pos.getValue() + roundedDelta);
                scrollState.progress = delta - roundedDelta;
                // An unclamped move reports the whole requested distance as consumed; a clamped
                // one reports only the delta actually applied. With the same inputs and a limit of
                // 12, the position becomes 12 and the call returns 2.
                return unchanged ? distance : delta;
            }
            case 8: {
                OffsetSolver solver = (OffsetSolver)this.target;
                MathUtils offset = (MathUtils)o;
                // The solver combines its start value, the offset's value and its end value, and
                // the packed result is wrapped in a new MathUtils.
                long solved = solver.solve(solver.startValue, offset.value, solver.endValue);

                return new MathUtils(solved);
            }
            case 9: {
                Acceptor acceptor = (Acceptor)this.target;
                PendingEvent event = (PendingEvent)o;

                // The event is dispatched only when the acceptor accepts its key; either way Unit
                // is returned.
                boolean accepts = acceptor.accepts(event.key);
                if (accepts) {
                    event.dispatch();
                }
                return Unit.INSTANCE;
            }
            case 10: {
                RoleHolder roleHolder = (RoleHolder)this.target;
                SemanticsReceiver semanticsReceiver = (SemanticsReceiver)o;
                SemanticsProperties.setRole(semanticsReceiver, roleHolder.role);
                return Unit.INSTANCE;
            }
            case 11: {
                FloatSupplier supplier = (FloatSupplier)this.target;
                List list = (List)o;
                // Appends the supplier's current value to the given list and reports true.
                list.add((Float)supplier.get());
                return true;
            }
            case 12: {
                LazyFactory lazyFactory = (LazyFactory)this.target;
                Object key = o;
                key.getClass();
                // The key is only null-checked; the factory creates its value without using it.
                return lazyFactory.create();
            }
            case 13: {
                ShadowGraphicsLayerElement element = (ShadowGraphicsLayerElement)this.target;
                GraphicsLayerScope layerScope = (GraphicsLayerScope)o;
                float elevation = element.elevation;
                // Elevation is scaled by the layer's density, so an elevation of 4 at density 2.5
                // becomes 10.
                layerScope.setElevation(layerScope.graphicsDensity.getDensity() * elevation);
                layerScope.setShape(element.shape);
                layerScope.setClip(element.clip);
                layerScope.setAmbientColor(element.ambientColor);
                layerScope.setSpotColor(element.spotColor);
                return Unit.INSTANCE;
            }
            case 14: {
                LayerStyle style = (LayerStyle)this.target;
                GraphicsLayerScope scope = (GraphicsLayerScope)o;

                scope.setScaleX(style.scaleX);
                scope.setScaleY(style.scaleY);
                scope.setAlpha(style.alpha);
                // Translation is reset to zero on every call, whatever the style holds.
                scope.setTranslationX(0.0f);
                scope.setTranslationY(0.0f);
                scope.setElevation(style.elevation);

                // Fields written directly are marked in the dirty-flag mask.
                float rotationZ = style.rotationZ;
                if (scope.rotationZ != rotationZ) {
                    scope.dirtyFlags |= 1 << 11;
                    scope.rotationZ = rotationZ;
                }

                scope.setCameraDistance(style.cameraDistance);
                scope.setShape(style.shape);
                scope.setClip(style.clip);
                scope.setAmbientColor(style.ambientColor);

                scope.setSpotColor(style.spotColor);
                // A nonzero resetFlag is cleared and marks bit 15; a zero flag leaves the mask
                // untouched.
                if (scope.resetFlag != 0) {
                    scope.dirtyFlags |= 1 << 15;
                    scope.resetFlag = 0;
                }
                int compositingStrategy = style.compositingStrategy;
                if (scope.compositingStrategy != compositingStrategy) {
                    scope.dirtyFlags |= 1 << 19;
                    scope.compositingStrategy = compositingStrategy;
                }
                TransformOrigin transformOrigin = style.transformOrigin;
                // The origin is compared by value, so an equal new object neither replaces the old
                // one nor marks bit 20.
                if (!Equality.areEqual(scope.transformOrigin, transformOrigin)) {
                    scope.dirtyFlags |= 1 << 20;
                    scope.transformOrigin = transformOrigin;
                }
                return Unit.INSTANCE;
            }
            case 15: {
                SnapshotFlowManager manager = (SnapshotFlowManager)this.target;
                SubscriptionSource subscription = manager.subscription;
                subscription.getClass();

                if (!Equality.areEqual(manager.subscription, subscription)) {
                    StateChecks.fail("Requested a SingleSubscriptionSnapshotFlowManager to manage multiple subscriptions");
                }
                // One watched object is kept in a single field. When a second arrives, both move
                // into a new ScatterSetStorage and the single field is cleared. After that, every
                // object goes into the set.
                ScatterSetStorage watchSet = manager.watchSet;
                Object workingWatchedObject = manager.soleWatchedObject;
                if (watchSet == null) {
                    if (workingWatchedObject == null) {
                        manager.soleWatchedObject = o;
                    } else {
                        ScatterSetStorage emptySet = ScatterSets.EMPTY_SET;
                        ScatterSetStorage newSet = new ScatterSetStorage();
                        newSet.add(workingWatchedObject);
                        newSet.add(o);
                        manager.watchSet = newSet;

                        manager.soleWatchedObject = null;
                    }
                } else {
                    // Holding both a set and a single object breaks the storage invariant and
                    // fails.
                    if (workingWatchedObject != null) {
                        StateChecks.fail("workingSoleWatchedObject must be null when workingWatchSet is non-null");
                    }
                    watchSet.add(o);
                }
                return Unit.INSTANCE;
            }
            case 16: {
                ScaleAnimationHolder holder = (ScaleAnimationHolder)this.target;
                GraphicsLayerScope scope = (GraphicsLayerScope)o;
                scope.getClass();
                AnimationBoundsController u = holder.animation;
                // The current animation value is read separately for the X and the Y scale.
                float scale = ((Number) (u.getCurrentValue())).floatValue();

                scope.setScaleX(scale);

                float scaleY = ((Number) (u.getCurrentValue())).floatValue();
                scope.setScaleY(scaleY);

                return Unit.INSTANCE;
            }
            case 17: {
                SplashWindowState splashWindowState = (SplashWindowState)this.target;
                // Under the window-state lock, the argument is subscribed in the graph's current
                // scope at the active version. On first use, a Watcher is created, stored as the
                // graph's versions and registered in sources under that scope.
                synchronized (splashWindowState.lock) {
                    DependencyGraph graph = (DependencyGraph)splashWindowState.graph;
                    graph.getClass();

                    Object currentScope = graph.current;
                    currentScope.getClass();

                    int curVersion = graph.activeId;
                    Watcher watcher = graph.versions;

                    if (watcher == null) {
                        watcher = new Watcher();
                        graph.versions = watcher;
                        graph.sources.put(currentScope, watcher);
                    }

                    graph.subscribe(o, curVersion, currentScope, watcher);
                }
                return Unit.INSTANCE;
            }
            case 18: {
                ContentDrawer drawer = (ContentDrawer)this.target;
                DrawUtil drawUtil = (DrawUtil)o;
                // The draw scope is only null-checked; the drawer is flushed regardless of what it
                // holds.
                drawUtil.getClass();
                drawer.flush();
                return Unit.INSTANCE;
            }
            case 19: {
                BiHandler handler = (BiHandler)this.target;
                PointPair pair = ComponentMatcher.pair;
                AnimationHandle handle = (AnimationHandle)o;

                Object value = handle.progress.getValue();

                // The animation spec is converted through the second function of the shared pair,
                // then passed to the handler together with the current progress.
                Object anim = pair.second.invoke(handle.animationSpec);
                handler.invoke(value, anim);
                return Unit.INSTANCE;
            }
            case 20: {
                Drawable drawable = (Drawable)this.target;
                DrawUtil drawUtil = (DrawUtil)o;

                // Bounds are truncated to whole pixels; a 100.7 by 50.2 size gives bounds of 100
                // by 50.
                RenderCommands renderCommands = drawUtil.getDrawContext().getCanvas();

                // The size packs width and height as float bits in the high and low 32 bits.
                drawable.setBounds(0, 0, (int)Float.intBitsToFloat((int) (drawUtil.getSize() >> 32)), (int)Float.intBitsToFloat((int) (drawUtil.getSize() & 0xFFFFFFFFL)));
                // The drawable draws onto the platform canvas behind the draw context's canvas.
                drawable.draw(CanvasAdapter.toPlatformCanvas(renderCommands));

                return Unit.INSTANCE;
            }
            case 21: {
                SlotContent slotContent = (SlotContent)this.target;
                ContentBuilder consumer = (ContentBuilder)o;
                // Hands the target slot content to the consumer passed in.
                consumer.invoke(slotContent);
                return Unit.INSTANCE;
            }
            case 22: {
                DispatchLambda3 dispatchLambda3 = (DispatchLambda3)this.target;
                TextNode textContextMenuDataNode = (TextNode)o;

                Boolean matches;
                // Only SelectableTextNode instances are handled: their text goes to the nested
                // callback and TRUE is returned. Any other node is reported and null is returned.
                if (textContextMenuDataNode instanceof SelectableTextNode) {
                    dispatchLambda3.invoke(((SelectableTextNode) textContextMenuDataNode).text);
                    matches = Boolean.TRUE;
                } else {
                    Logger.report("TextContextMenuDataNode.TraverseKey key must only be attached to instances of TextContextMenuDataNode.");
                    matches = null;
                }

                return matches;
            }
            default: {
                // Clamps the delta so the offset stays between zero and the limit.
                ClampedScroller scroller = (ClampedScroller)this.target;
                float delta = ((Float)o).floatValue();
                FloatCell offset = scroller.offset;
                float next = offset.getValue() + delta;
                FloatCell limit = scroller.limit;
                // With offset 90, limit 100 and delta 25, next is 115, so the delta shrinks to 10
                // and the offset lands on 100. With offset 5 and delta -8, the delta becomes -5.
                // The applied delta is returned.
                if (next > limit.getValue()) {
                    delta = limit.getValue() - offset.getValue();
                } else if (next < 0.0f) {
                    delta = -offset.getValue();
                }
                offset.setValue(offset.getValue() + delta);
                return delta;
            }
        }
    }
}
