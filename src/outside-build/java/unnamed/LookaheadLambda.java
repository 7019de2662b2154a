/*
 * Runs one of three lookahead layout steps on a LayoutNodeState, chosen by kind. Kind 0 places the
 * children in lookahead: it resets their place order and usage first and afterwards marks any
 * child that was placed before but not this time as not placed. Kind 1 measures the lookahead
 * delegate with the stored constraints. Other kinds place the lookahead placeable at the stored
 * position, in the nearest available placement scope. Kind 0 logs an error and returns null
 * instead of Unit when the outer coordinator has no lookahead delegate.
 */
package unnamed;

public final class LookaheadLambda implements Callable2 {
   public final int kind;
   public final LayoutNodeState state;

   public LookaheadLambda(LayoutNodeState state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      Unit unit = Unit.INSTANCE;
      NodeList previouslyPlacing = null;
      DrawScope2 scope = null;
      LayoutNodeState state = this.state;
      switch (kind) {
         case 0:
            {
               NodeMeasureState measureState = state.measureState;
               // The lookahead measure count restarts at zero for each placement pass.
               measureState.lookaheadMeasureCount = 0;
               LayoutNodeImpl node = measureState.node;
               ObjectList children = node.getChildVector();
               Object[] elements = children.elements;
               int size = children.size;
               for (int i = 0; i < size; i++) {
                  LayoutNodeState child = ((LayoutNodeImpl) elements[i]).measureState.lookaheadState;
                  child.getClass();
                  child.previousPlaceOrder = child.placeOrder;
                  // MAX_VALUE acts as a not-placed sentinel; children still holding it after
                  // placeChildren are treated as dropped by the check further down.
                  child.placeOrder = Integer.MAX_VALUE;
                  // Children used in a layout block are downgraded to NotUsed before placement.
                  if (child.usage == NodeUsage.InLayoutBlock) {
                     child.usage = NodeUsage.NotUsed;
                  }
               }
               ObjectList children1 = node.getChildVector();
               Object[] elements1 = children1.elements;
               int size1 = children1.size;
               for (int i = 0; i < size1; i++) {
                  LayoutNodeState child = ((LayoutNodeImpl) elements1[i]).measureState.lookaheadState;
                  child.getClass();
                  child.alignment.getClass();
               }
               LookaheadRoot root = state.outerCoordinator().lookaheadDelegate;
               if (root != null) {
                  NodeListView view = (NodeListView) node.getChildList();
                  int viewSize = ((ObjectList) view.backing).size;
                  // Each child's placingForAlignment is overwritten with the root's flag, and
                  // children that already had it set are recorded so they can be restored
                  // afterwards.
                  for (int i = 0; i < viewSize; i++) {
                     LayoutNodeImpl child = (LayoutNodeImpl) view.get(i);
                     LookaheadHolder lookahead = ((NodeLayer) child.nodes.outer).getLookahead();
                     if (lookahead != null) {
                        // remember which children were already placing for alignment
                        if (lookahead.placingForAlignment) {
                           if (previouslyPlacing == null) {
                              previouslyPlacing = new NodeList();
                           }
                           previouslyPlacing.add(child);
                        }
                        lookahead.placingForAlignment = root.placingForAlignment;
                     }
                  }
                  // Children are placed while the root's flag is in effect.
                  root.getMeasureResult().placeChildren();
                  NodeListView view1 = (NodeListView) node.getChildList();
                  int viewSize1 = ((ObjectList) view1.backing).size;
                  int i = 0;
                  // This restores the flags: children recorded earlier get true and all others get
                  // false. If A had true and B false before, they end that way whatever the root's
                  // flag was.
                  while (true) {
                     boolean wasPlacing = true;
                     if (i >= viewSize1) {
                        break;
                     }
                     LayoutNodeImpl child = (LayoutNodeImpl) view1.get(i);
                     if (previouslyPlacing == null || previouslyPlacing.indexOf(child) < 0) {
                        wasPlacing = false;
                     }
                     LookaheadHolder lookahead = ((NodeLayer) child.nodes.outer).getLookahead();
                     if (lookahead != null) {
                        lookahead.placingForAlignment = wasPlacing;
                     }
                     i++;
                  }
                  ObjectList children2 = node.getChildVector();
                  Object[] elements2 = children2.elements;
                  int size2 = children2.size;
                  for (int j = 0; j < size2; j++) {
                     LayoutNodeState child = ((LayoutNodeImpl) elements2[j]).measureState.lookaheadState;
                     child.getClass();
                     int previousPlaceOrder = child.previousPlaceOrder;
                     int placeOrder = child.placeOrder;
                     // A previous order of 2 with a current MAX_VALUE triggers markNotPlaced;
                     // MAX_VALUE on both passes does nothing.
                     if (previousPlaceOrder != placeOrder && placeOrder == Integer.MAX_VALUE) {
                        child.markNotPlaced(true);
                     }
                  }
                  ObjectList children3 = node.getChildVector();
                  Object[] elements3 = children3.elements;
                  int size3 = children3.size;
                  for (int j = 0; j < size3; j++) {
                     LayoutNodeState child = ((LayoutNodeImpl) elements3[j]).measureState.lookaheadState;
                     child.getClass();
                     LayoutFlags alignment = child.alignment;
                     alignment.getClass();
                     // Pending alignment work is cleared on every child once placement is done.
                     alignment.pending = false;
                  }
                  return unit;
               }
               Logger.error("Expected lookahead delegate");
               return null;
            }
         case 1:
            {
               Measurable3 lookahead = state.measureState.getCoordinator().getLookahead();
               lookahead.getClass();
               // The lookahead measurable must exist; the getClass call throws on null before
               // measure runs.
               lookahead.measure(state.lookaheadConstraints);
               return unit;
            }
         default:
            {
               NodeMeasureState measureState = state.measureState;
               // With no lookahead root and no pending lookahead, the scope comes from the
               // wrapper's lookahead; otherwise it is the wrapper's own placementScope.
               if (!ComposeUtils.hasLookaheadRoot(measureState.node) && !measureState.lookaheadPending) {
                  NodeLayer wrapper = measureState.getCoordinator().wrappedBy;
                  if (wrapper != null) {
                     LookaheadHolder lookahead = wrapper.getLookahead();
                     if (lookahead != null) {
                        scope = lookahead.placementScope;
                     }
                  }
               } else {
                  LookaheadHolder wrapper = measureState.getCoordinator().wrappedBy;
                  if (wrapper != null) {
                     scope = wrapper.placementScope;
                  }
               }
               // When neither path yields a scope, the owner view's placement scope is used.
               DrawScope2 placementScope = scope == null
                     ? ((ComposeOwnerView) OwnerLookup.requireOwner(measureState.node)).getPlacementScope()
                     : scope;
               LookaheadPlaceable placeable = measureState.getCoordinator().getLookahead();
               placeable.getClass();
               DrawScope2.placeAt(placementScope, placeable, state.lookaheadPosition);
               return unit;
            }
      }
   }
}
