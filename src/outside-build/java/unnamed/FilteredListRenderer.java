/*
 * Compose content lambda that draws one of two panels, chosen by flagState. In list mode it groups
 * items by ListEntry.group in first-seen order and drops groups excluded by the lookup filter or
 * the search query. It turns the rest into KeyedEntry pairs, sorts them with two remembered
 * ItemCallback selectors, and passes them in a remembered ListContent to
 * UiHelpers.RuleEditorPanel. In header mode it remembers a HeaderContent over the same shared
 * states instead. In both modes the content object is rebuilt only when one of its captured inputs
 * reports a change to the composer; otherwise the remembered instance is reused.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FilteredListRenderer implements ComposeFunction3 {
   /**
    * Keyed by group name. When filterEnabledState is true a group survives only if its key is
    * present here, and the ItemInfo label stored under the key is a second target for the search
    * query.
    */
   public final Map lookup;
   public final MutableState selection;
   public final PageController listState;
   public final MutableState headerState;
   public final MutableState itemState;
   public final MutableState ownerState;
   public final MutableState selectionState;
   public final MutableState contentState;
   public final Padding scrollState;
   public final MutableState searchState;
   /**
    * Each element is cast to ListEntry; its group, alias and name drive grouping and search.
    */
   public final List items;
   public final MutableState queryState;
   public final MutableState filterEnabledState;
   public final boolean showHeader;
   public final boolean showFooter;
   public final MutableState footerState;
   public final Set expandedKeys;
   public final Callable2 callbacks;
   public final List sections;
   public final MutableState flagState;
   public final MutableState themeState;
   public final MutableState densityState;

   public FilteredListRenderer(Map lookup, MutableState selection, PageController listState, MutableState headerState, MutableState itemState, MutableState ownerState, MutableState selectionState, MutableState contentState, Padding scrollState, MutableState searchState, List items, MutableState queryState, MutableState filterEnabledState, boolean showHeader, boolean showFooter, MutableState footerState, Set expandedKeys, Callable2 callbacks, List sections, MutableState flagState, MutableState themeState, MutableState densityState) {
      this.lookup = lookup;
      this.selection = selection;
      this.listState = listState;
      this.headerState = headerState;
      this.itemState = itemState;
      this.ownerState = ownerState;
      this.selectionState = selectionState;
      this.contentState = contentState;
      this.scrollState = scrollState;
      this.searchState = searchState;
      this.items = items;
      this.queryState = queryState;
      this.filterEnabledState = filterEnabledState;
      this.showHeader = showHeader;
      this.showFooter = showFooter;
      this.footerState = footerState;
      this.expandedKeys = expandedKeys;
      this.callbacks = callbacks;
      this.sections = sections;
      this.flagState = flagState;
      this.themeState = themeState;
      this.densityState = densityState;
   }

   @Override
   public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
      ComposeScope scope = (ComposeScope)scopeArg;
      Composer composer = (Composer)composerArg;
      int changed = (Integer)changedArg;
      // Dereferences scope so that a null scope fails at this point.
      scope.getClass();
      // When bits 1 and 2 are both clear, the composer decides: 4 if the scope instance changed, 2
      // if it is the same.
      if ((changed & 6) == 0) {
         changed |= composer.changedInstance(scope) ? 4 : 2;
      }

      // The body runs unless bits 1 and 4 are set with bit 0 clear, e.g. changed 2 gives 2 & 0x13
      // = 2, which is not 18, so the content is emitted.
      if (composer.shouldExecute(changed & 1, (changed & 0x13) != 18)) {
         boolean flag = (Boolean)this.flagState.getValue();
         Dispatcher empty = DefaultPools.DEFAULT_POOL;
         if (!flag) {
            // The two branches use distinct group keys, so remembered slots from one panel are not
            // reused when flagState flips.
            composer.startReplaceGroup(-1427995387);
            List items = this.items;
            items.getClass();
            // Group the entries by their group key
            LinkedHashMap grouped = new LinkedHashMap<>();
            for (Object item : items) {
               String group = ((ListEntry)item).group;
               // The LinkedHashMap keeps groups in first-seen order, e.g. groups A, B, A give {A:
               // [first, third], B: [second]}, and this is the order before sorting.
               Object groupList = grouped.get(group);
               if (groupList == null) {
                  ArrayList list = new ArrayList<>();
                  grouped.put(group, list);
                  groupList = list;
               }

               ((List)groupList).add(item);
            }

            // Keep the groups that pass the filter and match the query
            LinkedHashMap filtered = new LinkedHashMap<>();
            Iterator groupIterator = grouped.entrySet().iterator();
            groups:
            while (groupIterator.hasNext()) {
               Map.Entry entry = (Map.Entry)groupIterator.next();
               String key = (String)entry.getKey();
               List entries = (List)entry.getValue();
               // A group passes when the filter is off or the lookup holds its key. With a blank
               // query it is kept at once; otherwise it needs the key, the lookup label, or some
               // entry's alias or name to match. Once a query is active the key, alias and name
               // are dereferenced and so must be non-null.
               if (!(Boolean)this.filterEnabledState.getValue() || this.lookup.containsKey(key)) {
                  if (!StringUtils.isBlank((String)this.queryState.getValue())) {
                     key.getClass();
                     if (!StringUtils.matchesQuery(key, (String)this.queryState.getValue())) {
                        ItemInfo info = (ItemInfo)this.lookup.get(key);
                        String label;
                        if (info == null || (label = info.label) == null || !StringUtils.matchesQuery(label, (String)this.queryState.getValue())) {
                           // A group whose list is empty and whose key and label did not match is
                           // dropped, because it has no entries that could match.
                           if (entries != null && entries.isEmpty()) {
                              continue;
                           }

                           Iterator entryIterator = entries.iterator();
                           String name;
                           // A matching alias breaks out to the put below, and a matching name
                           // ends the loop the same way. Running out of entries continues the
                           // outer loop, which skips the group.
                           do {
                              if (!entryIterator.hasNext()) {
                                 continue groups;
                              }

                              ListEntry listEntry = (ListEntry)entryIterator.next();
                              String alias = listEntry.alias;
                              alias.getClass();
                              if (StringUtils.matchesQuery(alias, (String)this.queryState.getValue())) {
                                 break;
                              }

                              name = listEntry.name;
                              name.getClass();
                           } while (!StringUtils.matchesQuery(name, (String)this.queryState.getValue()));
                        }
                     }
                  }

                  filtered.put(entry.getKey(), entry.getValue());
               }
            }

            // The empty, single and multi-group cases yield EmptyList.INSTANCE, a singleton list,
            // or an ArrayList, all in the filtered order.
            List pairs = EmptyList.INSTANCE;
            if (filtered.size() != 0) {
               Iterator pairIterator = filtered.entrySet().iterator();
               if (pairIterator.hasNext()) {
                  Map.Entry first = (Map.Entry)pairIterator.next();
                  if (!pairIterator.hasNext()) {
                     pairs = Batcher.singletonList(new KeyedEntry(first.getKey(), first.getValue()));
                  } else {
                     ArrayList list = new ArrayList<>(filtered.size());
                     list.add(new KeyedEntry(first.getKey(), first.getValue()));

                     do {
                        Map.Entry next = (Map.Entry)pairIterator.next();
                        list.add(new KeyedEntry(next.getKey(), next.getValue()));
                     } while (pairIterator.hasNext());

                     pairs = list;
                  }
               }
            }

            // Each remember block pairs a changed check with rememberedValue, and the blocks run
            // in the same order on every pass. The two ItemCallback selectors, built with 0 and 1,
            // are recreated whenever lookup changes.
            boolean lookupChanged = composer.changed(this.lookup);
            Object firstRemembered = composer.rememberedValue();
            if (lookupChanged || firstRemembered == empty) {
               firstRemembered = new ItemCallback(this.lookup, 0);
               composer.updateRememberedValue(firstRemembered);
            }

            ContentBuilder firstSelector = (ContentBuilder)firstRemembered;
            boolean lookupChangedAgain = composer.changed(this.lookup);
            Object secondRemembered = composer.rememberedValue();
            if (lookupChangedAgain || secondRemembered == empty) {
               secondRemembered = new ItemCallback(this.lookup, 1);
               composer.updateRememberedValue(secondRemembered);
            }

            ContentBuilder[] selectors = {firstSelector, (ContentBuilder)secondRemembered};
            // The order follows SelectorComparator over both selectors. Sorting runs on every
            // pass, but changed(sorted) below rebuilds the content only when the result differs.
            List sorted = CollectionUtilsKt.sortedWith(pairs, new SelectorComparator(0, selectors));
            CaptureState modifier = CaptureBridge.withBoundsHandler(ModifierDefaults.DEFAULT_MODIFIER, scope);
            PaddingValues padding = new PaddingValues(16.0F, 16.0F, 16.0F, 16.0F);
            SpacedAlignment arrangement = new SpacedAlignment(12.0F, true, new TransferFunction(0));
            // Uses non-short-circuit | so that every changed and changedInstance call runs on each
            // pass, whatever the earlier results are.
            boolean invalid = composer.changed(items) | composer.changedInstance(this.queryState) | composer.changedInstance(this.filterEnabledState) | composer.changedInstance(this.searchState);
            invalid = invalid | composer.changed(this.showHeader);
            invalid = invalid | composer.changed(this.showFooter) | composer.changed(sorted);
            invalid = invalid | composer.changedInstance(this.footerState) | composer.changed(this.lookup) | composer.changed(this.listState);
            invalid = invalid | composer.changed(this.expandedKeys);
            invalid = invalid | composer.changedInstance(this.callbacks) | composer.changedInstance(this.scrollState);
            invalid = invalid | composer.changed(this.sections) | composer.changedInstance(this.itemState) | composer.changedInstance(this.selection) | composer.changedInstance(this.selectionState) | composer.changedInstance(this.contentState) | composer.changedInstance(this.ownerState) | composer.changedInstance(this.flagState);
            invalid = invalid | composer.changedInstance(this.densityState) | composer.changedInstance(this.themeState);
            Object content = composer.rememberedValue();
            // The comparisons above cover what ListContent captures; when none reports a change
            // and a value is already remembered, the previous ListContent is passed on unchanged.
            if (invalid || content == empty) {
               ListContent listContent = new ListContent(sorted, this.queryState, items, this.filterEnabledState, this.searchState, this.showHeader, this.showFooter, this.lookup, this.footerState, this.scrollState, this.sections, this.itemState, this.selection, this.selectionState, this.contentState, this.ownerState, this.flagState, this.listState, this.expandedKeys, this.callbacks, this.densityState, this.themeState);
               composer.updateRememberedValue(listContent);
               content = listContent;
            }

            // Both panels use the same 16-unit padding on each side, 12-unit spacing and fixed
            // arguments 24960 and 490; only the modifier and the content differ.
            UiHelpers.RuleEditorPanel(24960, 490, arrangement, null, null, (ContentBuilder)content, composer, null, modifier, null, padding, false);
            composer.endReplaceGroup(false);
         } else {
            composer.startReplaceGroup(-1430980594);
            // The header panel's modifier additionally goes through
            // TapPlusRecognitionUtils.withState with stateOne.
            CaptureState modifier = TapPlusRecognitionUtils.withState(CaptureBridge.withBoundsHandler(ModifierDefaults.DEFAULT_MODIFIER, scope), TapPlusRecognitionUtils.stateOne);
            PaddingValues padding = new PaddingValues(16.0F, 16.0F, 16.0F, 16.0F);
            SpacedAlignment arrangement = new SpacedAlignment(12.0F, true, new TransferFunction(0));
            // HeaderContent captures neither items, the query nor the filter state, so only its
            // own eleven inputs invalidate it.
            boolean invalid = composer.changed(this.lookup) | composer.changedInstance(this.selection) | composer.changed(this.listState);
            invalid = invalid | composer.changedInstance(this.headerState) | composer.changedInstance(this.itemState) | composer.changedInstance(this.ownerState) | composer.changedInstance(this.selectionState) | composer.changedInstance(this.contentState) | composer.changedInstance(this.scrollState) | composer.changedInstance(this.searchState);
            invalid = invalid | composer.changedInstance(this.themeState);
            Object content = composer.rememberedValue();
            if (invalid || content == empty) {
               HeaderContent headerContent = new HeaderContent(this.lookup, this.headerState, this.selection, this.listState, this.itemState, this.ownerState, this.selectionState, this.contentState, this.themeState, this.scrollState, this.searchState);
               composer.updateRememberedValue(headerContent);
               content = headerContent;
            }

            UiHelpers.RuleEditorPanel(24960, 490, arrangement, null, null, (ContentBuilder)content, composer, null, modifier, null, padding, false);
            composer.endReplaceGroup(false);
         }
      } else {
         // Reached when the composer allows skipping; the previously emitted content for this
         // group is kept.
         composer.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }
}
