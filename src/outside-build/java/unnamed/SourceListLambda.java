/*
 * Composable body for a source list: it builds a tagged list modifier, padding and spacing, then
 * renders a lazy list whose item content is a SourceRowsLambda carrying all of the screen's state
 * and data. The rows lambda is remembered in the composition and rebuilt only when one of its
 * inputs changes, so recompositions with the same inputs reuse one instance. When the composer
 * allows skipping, nothing is emitted and it jumps to the group end.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SourceListLambda implements SuspendFunction {
   public final MutableState expandedState;
   public final MutableState queryState;
   public final int selectedIndex;
   public final MutableState editingState;
   public final MutableState selectionState;
   public final ArrayList sources;
   public final MutableState dialogState;
   public final MutableState targetState;
   public final List apps;
   public final MutableState sortState;
   public final MutableState filterState;
   public final List rules;
   public final PageController pager;

   public SourceListLambda(int selectedIndex, MutableState expandedState, MutableState queryState,
         MutableState editingState, MutableState selectionState, MutableState dialogState, MutableState targetState,
         MutableState sortState, MutableState filterState, PageController pager, ArrayList sources, List apps,
         List rules) {
      this.expandedState = expandedState;
      this.queryState = queryState;
      this.selectedIndex = selectedIndex;
      this.editingState = editingState;
      this.selectionState = selectionState;
      this.sources = sources;
      this.dialogState = dialogState;
      this.targetState = targetState;
      this.apps = apps;
      this.sortState = sortState;
      this.filterState = filterState;
      this.rules = rules;
      this.pager = pager;
   }

   @Override
   public final Object invoke(Object o, Object o1, Object o2) {
      ComposeScope scope = (ComposeScope) o;
      Composer composer = (Composer) o1;
      int flags = (Integer) o2;
      scope.getClass();
      // When neither bit of mask 6 is set, the scope is compared now: 4 if it changed, 2 if not,
      // so incoming flags 0 with an unchanged scope become 2.
      if ((flags & 6) == 0) {
         flags |= composer.changed(scope) ? 4 : 2;
      }
      // The second argument is false only when bit 1 is clear and bits 2 and 16 are set, which is
      // the only case where the body may be skipped.
      if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
         ChainableModifier listModifier = TagUtils.testTag(
               TapPlusRecognitionUtils.withState(CaptureBridge.withBoundsHandler(IconDefaults.FILL, scope),
                     TapPlusRecognitionUtils.stateOne),
               "source_scope.list");
         // Padding is 16 on every side, and items are spaced 12 apart.
         PaddingValues contentPadding = new PaddingValues(16.0F, 16.0F, 16.0F, 16.0F);
         SpacedAlignment arrangement = new SpacedAlignment(12.0F, true, new TransferFunction(0));
         MutableState expandedState = this.expandedState;
         boolean expandedChanged = composer.changed(expandedState);
         MutableState queryState = this.queryState;
         // The non-short-circuit | makes every changed check run on each pass, keeping the
         // composer's comparisons in a fixed order.
         boolean changed = expandedChanged | composer.changed(queryState);
         int selectedIndex = this.selectedIndex;
         // The selected index is compared as an int key rather than as an object.
         changed = changed | composer.changedInt(Strings.toKey(selectedIndex));
         MutableState editingState = this.editingState;
         changed = changed | composer.changed(editingState);
         MutableState selectionState = this.selectionState;
         changed = changed | composer.changed(selectionState);
         ArrayList sources = this.sources;
         changed = changed | composer.changedInstance(sources);
         MutableState dialogState = this.dialogState;
         changed = changed | composer.changed(dialogState);
         MutableState targetState = this.targetState;
         changed = changed | composer.changed(targetState);
         List apps = this.apps;
         changed = changed | composer.changedInstance(apps);
         MutableState sortState = this.sortState;
         changed = changed | composer.changed(sortState);
         MutableState filterState = this.filterState;
         changed = changed | composer.changed(filterState);
         List rules = this.rules;
         changed = changed | composer.changedInstance(rules);
         PageController pager = this.pager;
         changed = changed | composer.changedInstance(pager);
         Object rows = composer.rememberedValue();
         // DEFAULT_POOL marks an empty slot, so the rows lambda is built on the first pass and
         // whenever any input changed.
         if (changed || rows == DefaultPools.DEFAULT_POOL) {
            SourceRowsLambda created = new SourceRowsLambda(selectedIndex, expandedState, queryState, editingState,
                  selectionState, dialogState, targetState, sortState, filterState, pager, sources, apps, rules);
            composer.updateRememberedValue(created);
            rows = created;
         }
         UiHelpers.lazyList(24960, 490, arrangement, null, null, (ContentBuilder) rows, composer, null, listModifier, null,
               contentPadding, false);
      } else {
         // Skipping leaves the previously emitted list in place.
         composer.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }
}
