/*
 * A single ContentBuilder whose invoke behavior is chosen by the integer kind fixed at
 * construction, so one class serves many small callbacks. One constructor stores the given kind,
 * and the other overloads fix it at 2, 4 or 8 while ignoring their arguments. invoke casts its
 * argument to the type each branch expects and returns a branch-specific result, usually
 * Unit.INSTANCE. Many node branches act only while the node reports isAttached, so calls on
 * detached nodes do nothing.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class LambdaDispatcher implements ContentBuilder {
   public final int kind;

   /**
    * The marker argument only distinguishes this overload and is not stored.
    */
   public LambdaDispatcher(int kind, byte marker) {
      this.kind = kind;
   }

   public LambdaDispatcher(int marker) {
      this.kind = 2;
   }

   public LambdaDispatcher(ValueHolder holder) {
      this.kind = 4;
   }

   public LambdaDispatcher(int marker, ChangeSource source) {
      this.kind = 8;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      switch(kind) {
         case 0:
            value = Boolean.TRUE;
            break;
         case 1:
            value = Unit.INSTANCE;
            break;
         case 2:
            return ((FocusNode)value).resolveFocus();
         case 3:
            // Case 3 holds Listeners.lock for the whole loop. The size is read once, so the loop
            // visits only the entries present when it starts.
            synchronized(Listeners.lock) {
               List listeners = Listeners.listeners;
               int size = listeners.size();

               for(int index = 0; index < size; ++index) {
                  ((ContentBuilder)listeners.get(index)).invoke(value);
               }

               return Unit.INSTANCE;
            }
         case 4:
            ((FilterCandidate)value).getClass();
            value = Boolean.TRUE;
            break;
         case 5:
            value = Unit.INSTANCE;
            break;
         case 6:
            ((Integer)value).getClass();
            value = null;
            break;
         case 7:
            // Expects a list with at least two Number elements. For example, [3, 5] becomes
            // Metrics(3, 5); a shorter list throws IndexOutOfBoundsException.
            List pair = (List)value;
            return new Metrics(((Number)pair.get(0)).intValue(), ((Number)pair.get(1)).intValue());
         case 8:
            value = Unit.INSTANCE;
            break;
         case 9:
            value = Unit.INSTANCE;
            break;
         case 10:
            value = Unit.INSTANCE;
            break;
         case 11:
            value = Unit.INSTANCE;
            break;
         case 12:
            // Skips all work when the node is detached or its owner is released. A pending value
            // on the source only clears the owner. A missing callback resets the pending range and
            // active callback before clearing. Otherwise the pending range is reset and tracking
            // restarts, and the callback is recorded only after track returns.
            TrackedNode trackedNode = (TrackedNode)value;
            if (trackedNode.isAttached()) {
               TrackingOwner owner = trackedNode.owner;
               if (!owner.released) {
                  ContentBuilder callback = trackedNode.source.callback();
                  if (trackedNode.source.pending() != null) {
                     owner.clear();
                  } else if (callback == null) {
                     owner.pendingStart = null;
                     owner.pendingEnd = null;
                     owner.activeCallback = null;
                     owner.clear();
                  } else {
                     owner.pendingStart = null;
                     owner.pendingEnd = null;
                     // Two packed Integer.MAX_VALUE halves as the limit.
                     owner.track(trackedNode, 9223372034707292159L, 0L);
                     owner.activeCallback = callback;
                  }
               }
            }

            value = Unit.INSTANCE;
            break;
         case 13:
            // A null key, a missing entry map or an absent entry leaves the owner unchanged. Only
            // a found entry has its key removed and is then detached.
            TrackedNode releasingNode = (TrackedNode)value;
            if (releasingNode.isAttached()) {
               NodeKey key = releasingNode.key;
               if (key != null) {
                  TrackingOwner keyOwner = releasingNode.owner;
                  EntryMap entries = keyOwner.entries;
                  TrackedEntry entry = null;
                  if (entries != null) {
                     entry = (TrackedEntry)entries.get(key);
                  }

                  if (entry != null) {
                     KeySet keys = keyOwner.keys;
                     if (keys != null) {
                        keys.remove(key);
                     }

                     // The entry is detached from its owner before it is disposed.
                     keyOwner.detach(entry);
                     entry.dispose();
                  }
               }
            }

            value = Unit.INSTANCE;
            break;
         case 14:
            ((Long)value).getClass();
            value = Unit.INSTANCE;
            break;
         case 15:
            value = (Integer)value;
            ((Integer)value).intValue();
            break;
         case 16:
            value = (Integer)value;
            ((Integer)value).intValue();
            break;
         case 17:
            RangeValue range = (RangeValue)value;
            // Formats a half-open interval. For example, start 2 and end 7 give "[2, 7)".
            return "[" + range.start + ", " + range.end + ")";
         case 18:
            return ((SelectionInfo)value).value;
         case 19:
            RethrowingListener rethrowingListener = (RethrowingListener)value;
            DispatchListener listener = rethrowingListener.listener;
            if (listener != null) {
               listener.dispatch();
            }

            value = Unit.INSTANCE;
            break;
         case 20:
            NodeLayer detachingLayer = (NodeLayer)value;
            LayoutNodeImpl chain = detachingLayer.chain;

            // A failure while detaching is first reported to the layer's chain, and then `throw
            // null` raises a NullPointerException instead of returning Unit.
            try {
               if (detachingLayer.isAttached()) {
                  detachingLayer.setDetached(true);
               }
            } catch (Throwable error) {
               chain.reportException(error);
               throw null;
            }

            value = Unit.INSTANCE;
            break;
         case 21:
            LayerHandle layer = ((NodeLayer)value).layer;
            if (layer != null) {
               ((DrawLayer)layer).invalidate();
            }

            value = Unit.INSTANCE;
            break;
         case 22:
            MeasureNode measureNode = (MeasureNode)value;
            if (measureNode.isAttached()) {
               measureNode.source.invalidateLayout();
            }

            value = Unit.INSTANCE;
            break;
         case 23:
            LocalValueNode localNode = (LocalValueNode)value;
            int defaultValue = Defaults.DEFAULT;
            LocalKey contextKey = ComposeDefaults.contextKey;
            localNode.getClass();
            // Three composition locals are read from the node. A measurement is built only when a
            // layout hint is present; otherwise the branch returns null.
            Context context = (Context)BinderParamNames.readLocal(localNode, contextKey);
            ComposeConfig config = (ComposeConfig)BinderParamNames.readLocal(localNode, NodeKeys.configKey);
            LayoutHint hint = (LayoutHint)BinderParamNames.readLocal(localNode, HintKeys.layoutHintKey);
            if (hint != null) {
               return new ComposeMeasurement(context, config, hint.primaryValue, hint.secondaryValue);
            }

            value = null;
            break;
         case 24:
            ((SemanticsReceiver)value).getClass();
            value = Unit.INSTANCE;
            break;
         case 25:
            LayoutNodeImpl remeasureNode = (LayoutNodeImpl)value;
            if (remeasureNode.isAttached()) {
               LayoutNodeImpl.requestRemeasure(remeasureNode, false, 7);
            }

            value = Unit.INSTANCE;
            break;
         case 26:
            LayoutNodeImpl relayoutNode = (LayoutNodeImpl)value;
            if (relayoutNode.isAttached()) {
               LayoutNodeImpl.requestRelayout(relayoutNode, false, 7);
            }

            value = Unit.INSTANCE;
            break;
         case 27:
            LayoutNodeImpl dirtyNode = (LayoutNodeImpl)value;
            if (dirtyNode.isAttached()) {
               dirtyNode.markDirty();
            }

            value = Unit.INSTANCE;
            break;
         case 28:
            LayoutNodeImpl selfNode = (LayoutNodeImpl)value;
            if (selfNode.isAttached()) {
               selfNode.invalidateSelf(false);
            }

            value = Unit.INSTANCE;
            break;
         // Any kind without its own case, including negative values, takes this path, which does
         // the same as case 28.
         default:
            LayoutNodeImpl otherNode = (LayoutNodeImpl)value;
            if (otherNode.isAttached()) {
               otherNode.invalidateSelf(false);
            }

            value = Unit.INSTANCE;
      }

      return value;
   }
}
