/*
 * Emits the lazy-list content for one settings screen from states captured at construction. A
 * non-empty subtitle first adds a header row. Then a non-null sectionId lists one row per action
 * and ignores sectionType; otherwise sectionType chooses which static headers, panels and item
 * lists follow. Panels and rows get the states by reference, so they share the same MutableState
 * objects this builder holds, while render only reads them to decide what to emit. Each call
 * rebuilds the whole list and returns Unit.INSTANCE.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fills a lazy list with the rows of a settings section. With a section id the
 * action rows are listed; otherwise the rows depend on the section type
 * ("images", "timing", "gesture", "probe", "share", "directions", "recognition").
 */
public final class SectionContent implements ContentBuilder {
    public final String sectionId;
    public final String sectionType;
    /**
     * Share targets listed in the share section; the row count is its size, and when it is empty
     * the shareEnabled row stays visible.
     */
    public final List items;
    /**
     * Read as a String; it is also passed to the section panels and share rows.
     */
    public final MutableState subtitle;
    /**
     * Labels given to both the action rows and the direction rows.
     */
    public final Map labels;
    public final MutableState expandedState;
    public final MutableState selectedState;
    public final MutableState hoverState;
    public final MutableState focusState;
    public final MutableState directionState;
    public final MutableState gestureState;
    public final MutableState probeState;
    public final Padding timingA;
    public final Padding timingB;
    public final MutableState shareState;
    /**
     * Read as an ArrayList of share items; the share section lists them and adds a static
     * composable when the list is empty.
     */
    public final MutableState shareItems;
    /**
     * Used only by the share item rows.
     */
    public final Map shareLabels;
    public final MutableState shareFlag;
    public final MutableState shareEnabled;
    public final PageController recognitionSource;
    public final MutableState recognitionState;
    public final MutableState recognitionList;
    public final MutableState extraA;
    public final MutableState extraB;
    public final MutableState extraC;
    public final MutableState extraD;
    public final MutableState extraE;
    public final MutableState extraF;

    /**
     * Parameters are assigned to the fields below by position, so callers must pass the states in
     * exactly this order; nothing is checked or copied.
     */
    public SectionContent(
        String sectionId,
        String sectionType,
        List items,
        MutableState mutableState,
        Map map,
        MutableState mutableState2,
        MutableState mutableState3,
        MutableState mutableState4,
        MutableState mutableState5,
        MutableState mutableState6,
        MutableState mutableState7,
        MutableState mutableState8,
        Padding padding,
        Padding padding2,
        MutableState mutableState9,
        MutableState mutableState10,
        Map map2,
        MutableState mutableState11,
        MutableState mutableState12,
        PageController pageController,
        MutableState mutableState13,
        MutableState mutableState14,
        MutableState mutableState15,
        MutableState mutableState16,
        MutableState mutableState17,
        MutableState mutableState18,
        MutableState mutableState19,
        MutableState mutableState20
    ) {
        this.sectionId = sectionId;
        this.sectionType = sectionType;
        this.items = items;
        this.subtitle = mutableState;
        this.labels = map;
        this.expandedState = mutableState2;
        this.selectedState = mutableState3;
        this.hoverState = mutableState4;
        this.focusState = mutableState5;
        this.directionState = mutableState6;
        this.gestureState = mutableState7;
        this.probeState = mutableState8;
        this.timingA = padding;
        this.timingB = padding2;
        this.shareState = mutableState9;
        this.shareItems = mutableState10;
        this.shareLabels = map2;
        this.shareFlag = mutableState11;
        this.shareEnabled = mutableState12;
        this.recognitionSource = pageController;
        this.recognitionState = mutableState13;
        this.recognitionList = mutableState14;
        this.extraA = mutableState15;
        this.extraB = mutableState16;
        this.extraC = mutableState17;
        this.extraD = mutableState18;
        this.extraE = mutableState19;
        this.extraF = mutableState20;
    }

    @Override
    public final Object render(Object obj) {
        ComposerScope composerScope = (ComposerScope) obj;
        MutableState mutableState = this.subtitle;
        // Assumes the subtitle state holds a non-null String; any non-empty value emits the header
        // row, variant 6, before everything else.
        if (((String) mutableState.getValue()).length() > 0) {
            DragSettingsContent content = new DragSettingsContent(mutableState, 6);
            ComposerScope.emit(composerScope, new ComposableLambdaImpl(-34797344, true, content));
        }
        String str = this.sectionId;
        Map map = this.labels;
        MutableState mutableState2 = this.expandedState;
        MutableState mutableState3 = this.selectedState;
        MutableState mutableState4 = this.hoverState;
        MutableState mutableState5 = this.focusState;
        MutableState mutableState6 = this.directionState;
        // A non-null sectionId takes precedence over sectionType, and only action rows follow.
        if (str != null) {
            List list2 = DragConfig.ACTIONS;
            // The converted action list feeds the row count, both accessors and the row content,
            // so they agree on size and order.
            List actionList = ListUtils.toList(list2);
            SortKeySelector sortKeySelector = new SortKeySelector(28);
            int size = actionList.size();
            ItemAccessor itemAccessor = new ItemAccessor(3, (Object) sortKeySelector, (Object) actionList);
            ItemAccessor itemAccessor2 = new ItemAccessor(4, (Object) actionList);
            ItemsContent content2 = new ItemsContent(actionList, map, str, mutableState2, mutableState3, mutableState4, mutableState5, mutableState6);
            // Every item list reuses the wrapper key 802480018, while each single emit has its own
            // fixed key.
            composerScope.emitItems(size, itemAccessor, itemAccessor2, new ComposableLambdaImpl(802480018, true, content2));
        } else {
            String str2 = this.sectionType;
            // sectionType must be non-null here because its hash is taken directly. The switch
            // picks a case by hash and each case confirms with equals, so an unknown or colliding
            // string emits nothing more.
            int hashCode = str2.hashCode();
            Padding padding = this.timingA;
            Padding padding2 = this.timingB;
            MutableState mutableState7 = this.shareState;
            MutableState mutableState8 = this.shareItems;
            PageController pageController = this.recognitionSource;
            MutableState mutableState9 = this.recognitionState;
            MutableState mutableState10 = this.recognitionList;
            MutableState mutableState11 = this.extraA;
            MutableState mutableState12 = this.extraB;
            MutableState mutableState13 = this.extraC;
            MutableState mutableState14 = this.extraD;
            MutableState mutableState15 = this.extraE;
            MutableState mutableState16 = this.extraF;
            switch (hashCode) {
                case -1185250696:
                    if (!str2.equals("images")) {
                        break;
                    }
                    ComposerScope.emit(composerScope, TapPlusRecognitionUtils.composableSeven);
                    // Both panels take the same states in different orders: the slot after the
                    // subtitle gets extraB for variant 1 and extraC for variant 2, and the two
                    // swap places later in the list.
                    SectionPanelContent sectionPanelContent = new SectionPanelContent(1, mutableState, mutableState12, mutableState10, mutableState11, mutableState13, mutableState14, mutableState9, mutableState15, mutableState16, pageController);
                    ComposerScope.emit(composerScope, new ComposableLambdaImpl(-2075040244, true, sectionPanelContent));
                    SectionPanelContent sectionPanelContent2 = new SectionPanelContent(2, mutableState, mutableState13, mutableState10, mutableState11, mutableState12, mutableState14, mutableState9, mutableState15, mutableState16, pageController);
                    ComposerScope.emit(composerScope, new ComposableLambdaImpl(1814639275, true, sectionPanelContent2));
                    break;
                case -873664438:
                    if (!str2.equals("timing")) {
                        break;
                    }
                    ComposerScope.emit(composerScope, TapPlusRecognitionUtils.composableThree);
                    // Timing shows a static header and two delay rows, timingA as variant 0 and
                    // timingB as variant 1.
                    DelayLambda delayLambda = new DelayLambda(padding, 0);
                    ComposerScope.emit(composerScope, new ComposableLambdaImpl(-948005880, true, delayLambda));
                    DelayLambda delayLambda2 = new DelayLambda(padding2, 1);
                    ComposerScope.emit(composerScope, new ComposableLambdaImpl(-1353293657, true, delayLambda2));
                    break;
                case -75080375:
                    if (!str2.equals("gesture")) {
                        break;
                    }
                    // The gesture toggle and the source picker always appear; the language and
                    // translation panels are added only while gestureState holds true when render
                    // runs.
                    DragSettingsContent content5 = new DragSettingsContent(this.gestureState, 10);
                    ComposerScope.emit(composerScope, new ComposableLambdaImpl(-1272406424, true, content5));
                    // The picker shares probeState with the two panels below and receives both
                    // timing paddings.
                    SourcePickerPanel sourcePickerPanel = new SourcePickerPanel(this.probeState, padding, padding2);
                    ComposerScope.emit(composerScope, new ComposableLambdaImpl(1778421713, true, sourcePickerPanel));
                    if (((Boolean) this.gestureState.getValue()).booleanValue()) {
                        LanguageSettingsPanel languageSettingsPanel = new LanguageSettingsPanel(this.probeState, mutableState2, mutableState3, mutableState4, mutableState5);
                        ComposerScope.emit(composerScope, new ComposableLambdaImpl(-862596307, true, languageSettingsPanel));
                        TranslationSettingsPanel translationSettingsPanel = new TranslationSettingsPanel(this.probeState, mutableState7, mutableState8, 4);
                        ComposerScope.emit(composerScope, new ComposableLambdaImpl(-1077815978, true, translationSettingsPanel));
                        break;
                    }
                    break;
                case 106940336:
                    if (!str2.equals("probe")) {
                        break;
                    }
                    ComposerScope.emit(composerScope, TapPlusRecognitionUtils.composableEight);
                    SectionPanelContent sectionPanelContent3 = new SectionPanelContent(3, mutableState, mutableState10, mutableState11, mutableState12, mutableState13, mutableState14, mutableState9, mutableState15, mutableState16, pageController);
                    ComposerScope.emit(composerScope, new ComposableLambdaImpl(864426637, true, sectionPanelContent3));
                    // recognitionList is read as a Boolean here; when true, a second static header
                    // and panel variant 4 follow, with the states in yet another order.
                    if (((Boolean) mutableState10.getValue()).booleanValue()) {
                        ComposerScope.emit(composerScope, TapPlusRecognitionUtils.composableNine);
                        SectionPanelContent sectionPanelContent4 = new SectionPanelContent(4, mutableState, mutableState15, mutableState14, mutableState9, mutableState10, mutableState11, mutableState12, mutableState13, mutableState16, pageController);
                        ComposerScope.emit(composerScope, new ComposableLambdaImpl(504107730, true, sectionPanelContent4));
                        break;
                    }
                    break;
                case 109400031:
                    if (!str2.equals("share")) {
                        break;
                    }
                    DragSettingsContent content3 = new DragSettingsContent(mutableState7, 11);
                    ComposerScope.emit(composerScope, new ComposableLambdaImpl(-2042183199, true, content3));
                    // Everything below the share toggle is emitted only when
                    // ComponentMatcher.isTrue accepts shareState.
                    if (ComponentMatcher.isTrue(mutableState7)) {
                        if (((ArrayList) mutableState8.getValue()).isEmpty()) {
                            ComposerScope.emit(composerScope, TapPlusRecognitionUtils.composableFive);
                        }
                        DragSettingsContent content5Alt = new DragSettingsContent(mutableState8, 7);
                        ComposerScope.emit(composerScope, new ComposableLambdaImpl(943315302, true, content5Alt));
                        // The list is read again, and this one snapshot drives the count, the
                        // accessors and the rows, so they stay consistent within this pass.
                        ArrayList arrayList2 = (ArrayList) mutableState8.getValue();
                        SortKeySelector sortKeySelector2 = new SortKeySelector(25);
                        int size2 = arrayList2.size();
                        KeyedItemAccessor keyedItemAccessor = new KeyedItemAccessor(7, sortKeySelector2, arrayList2);
                        IndexedItemAccessor indexedItemAccessor = new IndexedItemAccessor(1, arrayList2);
                        DragShareListItem dragShareListItem = new DragShareListItem(arrayList2, this.shareLabels, mutableState8, mutableState);
                        composerScope.emitItems(size2, keyedItemAccessor, indexedItemAccessor, new ComposableLambdaImpl(802480018, true, dragShareListItem));
                        // After the share item rows come the share-flag toggle as variant 0 and a
                        // second static composable, then the target rows.
                        DragSettingsContent content6 = new DragSettingsContent(this.shareFlag, 0);
                        ComposerScope.emit(composerScope, new ComposableLambdaImpl(275641679, true, content6));
                        ComposerScope.emit(composerScope, TapPlusRecognitionUtils.composableSix);
                        SortKeySelector sortKeySelector3 = new SortKeySelector(26);
                        List list3 = this.items;
                        int size3 = list3.size();
                        KeyedItemAccessor keyedItemAccessor2 = new KeyedItemAccessor(8, sortKeySelector3, list3);
                        ItemAccessor itemAccessor3 = new ItemAccessor(1, (Object) list3);
                        // Besides the targets list, the target rows receive shareItems and the
                        // subtitle.
                        ShareTargetsContent content7 = new ShareTargetsContent(list3, mutableState8, mutableState, 1);
                        composerScope.emitItems(size3, keyedItemAccessor2, itemAccessor3, new ComposableLambdaImpl(802480018, true, content7));
                        MutableState mutableState17 = this.shareEnabled;
                        // The enabled row is skipped only when shareEnabled is false and targets
                        // exist. Example: shareEnabled false with no targets still shows it, and
                        // true shows it regardless.
                        if (!((Boolean) mutableState17.getValue()).booleanValue()) {
                            if (!list3.isEmpty()) {
                                break;
                            }
                        }
                        DragSettingsContent content8 = new DragSettingsContent(mutableState17, 8);
                        ComposerScope.emit(composerScope, new ComposableLambdaImpl(495512916, true, content8));
                    }
                    break;
                case 224454868:
                    if (!str2.equals("directions")) {
                        break;
                    }
                    List list4 = DragConfig.DIRECTIONS;
                    // Directions are listed the same way as actions but use only directionState,
                    // and a static footer follows the rows.
                    List directionList = ListUtils.toList(list4);
                    SortKeySelector sortKeySelector4 = new SortKeySelector(29);
                    int size4 = directionList.size();
                    ItemAccessor itemAccessor5 = new ItemAccessor(5, (Object) sortKeySelector4, (Object) directionList);
                    ItemAccessor itemAccessor6 = new ItemAccessor(6, (Object) directionList);
                    DragItemRow dragItemRow = new DragItemRow(directionList, map, mutableState6, 0);
                    composerScope.emitItems(size4, itemAccessor5, itemAccessor6, new ComposableLambdaImpl(802480018, true, dragItemRow));
                    ComposerScope.emit(composerScope, TapPlusRecognitionUtils.composableFour);
                    break;
                case 440369079:
                    if (!str2.equals("recognition")) {
                        break;
                    }
                    // Recognition starts with panel variant 0, whose argument order follows the
                    // field order, then the recognition toggle as variant 9.
                    SectionPanelContent sectionPanelContent5 = new SectionPanelContent(0, mutableState, mutableState9, mutableState10, mutableState11, mutableState12, mutableState13, mutableState14, mutableState15, mutableState16, pageController);
                    ComposerScope.emit(composerScope, new ComposableLambdaImpl(897283682, true, sectionPanelContent5));
                    DragSettingsContent content9 = new DragSettingsContent(mutableState9, 9);
                    ComposerScope.emit(composerScope, new ComposableLambdaImpl(-719539829, true, content9));
                    // One row per CaptureSource constant, in the declaration order that values()
                    // returns, so a new constant adds a row with no change here.
                    CaptureSource[] values = CaptureSource.values();
                    List listAsList = ArrayUtils.asList(values);
                    SortKeySelector sortKeySelector5 = new SortKeySelector(27);
                    int size5 = listAsList.size();
                    KeyedItemAccessor keyedItemAccessor3 = new KeyedItemAccessor(9, sortKeySelector5, listAsList);
                    ItemAccessor itemAccessor7 = new ItemAccessor(2, (Object) listAsList);
                    RecognitionContent recognitionContent = new RecognitionContent(listAsList, mutableState, pageController, mutableState11, mutableState10, mutableState12, mutableState13, mutableState14, mutableState9, mutableState15, mutableState16);
                    composerScope.emitItems(size5, keyedItemAccessor3, itemAccessor7, new ComposableLambdaImpl(802480018, true, recognitionContent));
                    break;
                default:
                    break;
            }
        }
        // Every path, including unknown section types, returns Unit.INSTANCE.
        return Unit.INSTANCE;
    }
}
