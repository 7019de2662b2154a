/*
 * Packs a branch number, a flags value and three object slots into one BiHandler, so a single
 * class stands in for many two-argument callbacks. invoke switches on kind and casts first, second
 * and third to the types that branch expects. It then passes them, along with composerArg and a
 * value from Flags.updateChangedFlags, to one target function. A slot's required type depends on
 * kind, so mismatched slots fail only when invoke runs, with ClassCastException. Every branch
 * returns the same shared constant.
 */
package unnamed;

import java.util.List;

public final class DispatchTask implements BiHandler {
    /**
     * Selects the branch in invoke. Kinds 0–14 have their own cases, and any other value, such as
     * 15 or -1, runs the default branch.
     */
    public final int kind;
    /**
     * Most branches OR in 1 before calling Flags.updateChangedFlags. Kinds 3, 6, 7 and 10 instead
     * pass these flags unchanged as a separate argument.
     */
    public final int flags;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes kind 10, whose branch reads first as the List, second as the ContentBuilder and third
     * as the ChainableModifier.
     */
    public DispatchTask(int flags, List list, ContentBuilder contentBuilder, ChainableModifier chainableModifier, int ignored) {
        this.kind = 10;
        this.flags = flags;
        this.first = list;
        this.second = contentBuilder;
        this.third = chainableModifier;
    }

    /**
     * Fixes kind 2. The content object goes in third, because that branch calls it with first and
     * second as arguments.
     */
    public DispatchTask(wk content, Object first, Object second, int flags) {
        this.kind = 2;
        this.third = content;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * In this constructor flags comes third and the third slot fourth, the reverse of the
     * five-argument constructor below.
     */
    public DispatchTask(Object first, Object second, int flags, Object third, int ignored, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flags = flags;
        this.third = third;
    }

    /**
     * The caller picks kind and must place objects in the slots that the branch casts.
     */
    public DispatchTask(Object first, Object second, Object third, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }

    /**
     * Fixes kind 3: the modifier, colors and builder go to first, second and third.
     */
    public DispatchTask(ChainableModifier chainableModifier, ContextMenuColors contextMenuColors, ContentBuilder contentBuilder, int ignored, int flags) {
        this.kind = 3;
        this.first = chainableModifier;
        this.second = contextMenuColors;
        this.third = contentBuilder;
        this.flags = flags;
    }

    /**
     * changedArg must be a non-null Integer. Each branch unboxes it or calls getClass on it before
     * any target runs, so null throws NullPointerException and any other type throws
     * ClassCastException.
     */
    @Override // unnamed.BiHandler
    public final Object invoke(Object composerArg, Object changedArg) {
        int updated;
        z82 unit = z82.a;
        int kind = this.kind;
        Object second = this.second;
        Object third = this.third;
        int flags = this.flags;
        Object first = this.first;
        switch (kind) {
            case 0:
                Block block = (Block) first;
                Scope3 scope3 = (Scope3) second;
                wk composableLambdaImpl = (wk) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(flags | 1);
                CaptureBridge.composeTextField(block, scope3, composableLambdaImpl, (l60) composerArg, updated);
                return unit;
            case 1:
                ChainableModifier chainableModifier = (ChainableModifier) first;
                ModelStateHolder modelStateHolder = (ModelStateHolder) second;
                wk composableLambdaImpl2 = (wk) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(flags | 1);
                CaptureBridge.composeClickableSurface(chainableModifier, modelStateHolder, composableLambdaImpl2, (l60) composerArg, updated);
                return unit;
            case 2:
                wk composableLambdaImpl3 = (wk) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(flags);
                // Here the low bit is ORed in after updateChangedFlags rather than before, and the
                // call goes to the stored content object itself.
                composableLambdaImpl3.l(first, second, (l60) composerArg, updated | 1);
                return unit;
            case 3:
                ChainableModifier chainableModifier2 = (ChainableModifier) first;
                ContextMenuColors contextMenuColors = (ContextMenuColors) second;
                ContentBuilder contentBuilder = (ContentBuilder) third;
                ((Integer) changedArg).getClass();
                // Kind 3 derives the changed value from the constant 1 and passes the stored flags
                // as an extra trailing argument.
                updated = Flags.updateChangedFlags(1);
                Binder2.composeMenu(chainableModifier2, contextMenuColors, contentBuilder, (l60) composerArg, updated, this.flags);
                return unit;
            case 4:
                ContextMenuColors contextMenuColors2 = (ContextMenuColors) first;
                ChainableModifier chainableModifier3 = (ChainableModifier) second;
                wk composableLambdaImpl4 = (wk) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(flags | 1);
                Binder2.withMenuColors(contextMenuColors2, chainableModifier3, composableLambdaImpl4, (l60) composerArg, updated);
                return unit;
            case 5:
                Request request = (Request) first;
                Handler2 handler2 = (Handler2) second;
                Callable2 callable2 = (Callable2) third;
                ((Integer) changedArg).intValue();
                updated = Flags.updateChangedFlags(flags | 1);
                Launcher.compose(request, handler2, callable2, (l60) composerArg, updated);
                return unit;
            case 6:
                String str = (String) first;
                String str2 = (String) second;
                ContentBuilder contentBuilder2 = (ContentBuilder) third;
                ((Integer) changedArg).getClass();
                // Kind 6 derives the changed value from a fixed constant and passes the stored
                // flags as the third argument.
                updated = Flags.updateChangedFlags(55);
                ComponentMatcher.compose(str, str2, this.flags, contentBuilder2, (l60) composerArg, updated);
                return unit;
            case 7:
                Element element = (Element) first;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(1);
                // Kind 7 casts only first. second and third are passed on as plain Objects.
                Flags.composeElement(element, this.second, this.flags, this.third, (l60) composerArg, updated);
                return unit;
            case 8:
                SaveableStateWrapper saveableStateWrapper = (SaveableStateWrapper) first;
                wk composableLambdaImpl5 = (wk) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(flags | 1);
                // Kinds 8 and 13 call a method on the object stored in first, passing second
                // without a cast.
                saveableStateWrapper.provideState(second, composableLambdaImpl5, (l60) composerArg, updated);
                return unit;
            case 9:
                SessionProvider sessionProvider = (SessionProvider) first;
                Store2 store2 = (Store2) second;
                ContentBuilder contentBuilder3 = (ContentBuilder) third;
                ((Integer) changedArg).intValue();
                updated = Flags.updateChangedFlags(flags | 1);
                DeepLinkUtils.composeSession(sessionProvider, store2, contentBuilder3, (l60) composerArg, updated);
                return unit;
            case 10:
                List list = (List) first;
                ContentBuilder contentBuilder4 = (ContentBuilder) second;
                ChainableModifier chainableModifier4 = (ChainableModifier) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(1);
                Batcher.composeList(this.flags, list, contentBuilder4, chainableModifier4, (l60) composerArg, updated);
                return unit;
            case 11:
                ColorPalette2 colorPalette2 = (ColorPalette2) first;
                Provider2 provider2 = (Provider2) second;
                wk composableLambdaImpl6 = (wk) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(flags | 1);
                DeepLinkUtils.composePalette(colorPalette2, provider2, composableLambdaImpl6, (l60) composerArg, updated);
                return unit;
            case 12:
                String str3 = (String) first;
                String str4 = (String) second;
                String str5 = (String) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(flags | 1);
                ActionRunner.composeTexts(str3, str4, str5, (l60) composerArg, updated);
                return unit;
            case 13:
                ParcelableStateRestorer parcelableStateRestorer = (ParcelableStateRestorer) first;
                wk composableLambdaImpl7 = (wk) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(flags | 1);
                parcelableStateRestorer.restoreState(second, composableLambdaImpl7, (l60) composerArg, updated);
                return unit;
            case 14:
                ChainableModifier chainableModifier5 = (ChainableModifier) first;
                Observer observer = (Observer) second;
                wk composableLambdaImpl8 = (wk) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(flags | 1);
                PickStateReset.compose(chainableModifier5, observer, composableLambdaImpl8, (l60) composerArg, updated);
                return unit;
            default:
                // Any kind outside 0–14 lands here and casts first to Job2, so slots holding other
                // types throw ClassCastException.
                Job2 job2 = (Job2) first;
                ChainableModifier chainableModifier6 = (ChainableModifier) second;
                BiHandler biHandler = (BiHandler) third;
                ((Integer) changedArg).getClass();
                updated = Flags.updateChangedFlags(flags | 1);
                TapPlusRecognitionUtils.composableOne(job2, chainableModifier6, biHandler, (l60) composerArg, updated);
                return unit;
        }
    }
}
