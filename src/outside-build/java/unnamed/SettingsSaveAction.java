/*
 * Boolean callback that saves a toggle in one of three ways chosen by mode. Modes 0 and default
 * hand a ToggleSaveTask to UiHelpers.saveRuleSafely along with the done callback and both states.
 * Mode 1 commits the value to the rule store itself. In mode 1, onDone runs whether or not the
 * commit succeeds.
 */
package unnamed;

public final class SettingsSaveAction implements ContentBuilder {

    public final int mode;
    public final PageController owner;
    public final Callable2 onDone;
    public final MutableState errorMessage;
    public final MutableState saveFailed;

    public SettingsSaveAction(int i, Callable2 callable2, MutableState mutableState, MutableState mutableState2, PageController controller) {
        this.mode = i;
        this.owner = controller;
        this.onDone = callable2;
        this.errorMessage = mutableState;
        this.saveFailed = mutableState2;
    }

    @Override // unnamed.ContentBuilder
    public final Object accept(Object obj) {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.saveFailed;
        MutableState mutableState2 = this.errorMessage;
        Callable2 callable2 = this.onDone;
        PageController owner = this.owner;
        // The argument must be a non-null Boolean; anything else throws before a mode runs.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                UiHelpers.saveRuleSafely(callable2, mutableState2, mutableState, new ToggleSaveTask(owner, booleanValue, 7));
                return unit;
            case 1:
                try {
                    // guardClosed runs before the store is touched, so if it throws, the catch
                    // below reports the error and nothing is written.
                    owner.guardClosed();
                    PreferenceStore store = owner.ruleStore;
                    store.commitOrThrow(new BooleanPrefWriter(6, booleanValue), "原生链接设置保存失败，请重试");
                    callable2.invoke();
                } catch (RuntimeException e) {
                    callable2.invoke();
                    String message = e.getMessage();
                    mutableState2.setValue(message == null ? "规则保存失败，请重试" : message);
                    mutableState.setValue("message");
                }
                return unit;
            default:
                UiHelpers.saveRuleSafely(callable2, mutableState2, mutableState, new ToggleSaveTask(owner, booleanValue, 6));
                return unit;
        }
    }
}
