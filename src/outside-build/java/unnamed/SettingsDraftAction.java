/*
 * Zero-argument function that discards a settings draft: it reloads the rules from the
 * PageController and writes them into eight MutableState holders, then clears the error and reset
 * text and marks the draft not dirty. The super call records reference metadata (arity 0, owner
 * class, name and signature), and call does not read it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SettingsDraftAction extends FunctionReferenceImpl implements Callable2 {
    public final PageController controller;
    public final MutableState draftState;
    public final MutableState sourceState;
    public final MutableState displayState;
    public final MutableState choicesState;
    public final MutableState optionsState;
    public final MutableState errorState;
    public final MutableState dirtyState;
    public final MutableState resetState;

    public SettingsDraftAction(PageController controller, MutableState draftState, MutableState sourceState, MutableState displayState, MutableState choicesState, MutableState optionsState, MutableState errorState, MutableState dirtyState, MutableState resetState) {
        super(0, Batcher.class, "discardDraft", "SourceScopeSettingsScreen$discardDraft(Lio/github/exampledev/taplusbridge/ui/SettingsController;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;)V", 0);
        this.controller = controller;
        this.draftState = draftState;
        this.sourceState = sourceState;
        this.displayState = displayState;
        this.choicesState = choicesState;
        this.optionsState = optionsState;
        this.errorState = errorState;
        this.dirtyState = dirtyState;
        this.resetState = resetState;
    }

    @Override
    public final Object call() {
        PageController controller = this.controller;
        // loadRules supplies the managed flag, the mode and both sets; validateRules is a separate
        // call whose returned string goes to sourceState.
        SourceScope loaded = controller.loadRules();
        Boolean managed = loaded.managed;
        draftState.setValue(managed);
        String source = controller.validateRules();
        sourceState.setValue(source);
        // The mode is stored as its policyName, not as the raw value.
        String displayMode = CommonUtils.policyName(loaded.mode);
        displayState.setValue(displayMode);
        Set blacklist = loaded.blacklist;
        // getClass() acts as a null check: a null set throws NullPointerException before the list
        // states are written, while the states set above keep their new values.
        blacklist.getClass();
        // Each set is sorted and copied into a new ArrayList, so the state receives a fresh list
        // object and never the set itself.
        List blacklistList = CollectionUtilsKt.sorted((Iterable) blacklist);
        choicesState.setValue(new ArrayList(blacklistList));
        Set whitelist = loaded.whitelist;
        whitelist.getClass();
        List whitelistList = CollectionUtilsKt.sorted((Iterable) whitelist);
        optionsState.setValue(new ArrayList(whitelistList));
        // After these writes no error text is shown, the draft is not dirty and the reset text is
        // empty.
        errorState.setValue("");
        dirtyState.setValue(Boolean.FALSE);
        resetState.setValue("");
        return Unit.INSTANCE;
    }
}
