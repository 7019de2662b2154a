/*
 * A no-argument action whose behaviour the constructor picks. Mode 0 copies nine state values from
 * local MutableStates into the matching states of a ConfigTarget. Mode 1 saves a rule through
 * PageController, then runs a callback, clears a flag and reports success, or stores an error
 * message if the save path throws. The Object fields and several MutableState fields hold
 * different kinds of value in each mode, so run casts them by mode.
 */
package unnamed;

public final class RuleSaveAction implements Callable2 {
    public final int mode;
    public final Object target;
    public final Object valueState;
    public final Object extraState;
    public final Object source;
    public final MutableState stateFirst;
    public final MutableState stateSecond;
    public final MutableState stateThird;
    public final MutableState stateFourth;
    public final MutableState savingState;
    public final MutableState errorState;

    /**
     * States one to six go into the named MutableState fields in order; states seven to nine land
     * in valueState, extraState and source.
     */
    public RuleSaveAction(ConfigTarget configTarget, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, MutableState mutableState9) {
        this.mode = 0;
        this.target = configTarget;
        this.stateFirst = mutableState;
        this.stateSecond = mutableState2;
        this.stateThird = mutableState3;
        this.stateFourth = mutableState4;
        this.savingState = mutableState5;
        this.errorState = mutableState6;
        this.valueState = mutableState7;
        this.extraState = mutableState8;
        this.source = mutableState9;
    }

    /**
     * In this mode source holds the Padding whose current value is the first save argument,
     * valueState holds the success callback and extraState holds the message sink.
     */
    public RuleSaveAction(PageController pageController, Callable2 callable2, ContentBuilder contentBuilder, Padding padding, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6) {
        this.mode = 1;
        this.target = pageController;
        this.valueState = callable2;
        this.extraState = contentBuilder;
        this.source = padding;
        this.stateFirst = mutableState;
        this.stateSecond = mutableState2;
        this.stateThird = mutableState3;
        this.stateFourth = mutableState4;
        this.savingState = mutableState5;
        this.errorState = mutableState6;
    }

    @Override
    public final Object run() {
        int i = this.mode;
        Unit unit = Unit.INSTANCE;
        // These locals alias the fields; their meaning depends on which constructor set mode.
        MutableState mutableState = this.errorState;
        MutableState mutableState2 = this.savingState;
        MutableState mutableState3 = this.stateFourth;
        MutableState mutableState4 = this.stateThird;
        MutableState mutableState5 = this.stateSecond;
        MutableState mutableState6 = this.stateFirst;
        Object obj = this.source;
        Object obj2 = this.extraState;
        Object obj3 = this.valueState;
        Object obj4 = this.target;
        switch (i) {
            case 0:
                ConfigTarget configTarget = (ConfigTarget) obj4;
                MutableState mutableState7 = (MutableState) obj3;
                MutableState mutableState8 = (MutableState) obj2;
                PrimaryOption value = (PrimaryOption) mutableState6.getValue();
                configTarget.primaryOption.setValue(value);
                SecondaryOption value2 = (SecondaryOption) mutableState5.getValue();
                configTarget.secondaryOption.setValue(value2);
                Boolean value3 = (Boolean) mutableState4.getValue();
                // getClass() acts as a null check, so a null Boolean throws NullPointerException
                // before it reaches the target.
                value3.getClass();
                configTarget.primaryEnabled.setValue(value3);
                Boolean value4 = (Boolean) mutableState3.getValue();
                value4.getClass();
                configTarget.secondaryEnabled.setValue(value4);
                PrimaryOption value5 = (PrimaryOption) mutableState2.getValue();
                configTarget.alternatePrimaryOption.setValue(value5);
                SecondaryOption value6 = (SecondaryOption) mutableState.getValue();
                configTarget.alternateSecondaryOption.setValue(value6);
                // valueState holds a MutableState whose value is itself a MutableState, and that
                // inner state is what gets forwarded.
                MutableState value7 = (MutableState) mutableState7.getValue();
                configTarget.linkedState.setValue(value7);
                Callable2 value8 = (Callable2) mutableState8.getValue();
                configTarget.onConfirm.setValue(value8);
                // source holds the change callback, which is null-checked the same way as the
                // Booleans.
                BiCallback value9 = (BiCallback) ((MutableState) obj).getValue();
                value9.getClass();
                configTarget.onChange.setValue(value9);
                break;
            default:
                PageController pageController = (PageController) obj4;
                Callable2 callable2 = (Callable2) obj3;
                ContentBuilder contentBuilder = (ContentBuilder) obj2;
                Padding padding = (Padding) obj;
                try {
                    // The four string states are passed in field order. The callback, the flag
                    // reset and the success message run only if saveRule returns normally.
                    pageController.saveRule(padding.current(), (String) mutableState6.getValue(), (String) mutableState5.getValue(), (String) mutableState4.getValue(), (String) mutableState3.getValue());
                    callable2.run();
                    // In this mode savingState holds a Boolean (in mode 0 it holds a
                    // PrimaryOption). It is cleared only after a successful save.
                    mutableState2.setValue(Boolean.FALSE);
                    contentBuilder.invoke("规则已保存");
                } catch (RuntimeException e) {
                    String message = e.getMessage();
                    if (message == null) {
                        message = "规则格式有误";
                    }
                    mutableState.setValue(message);
                    break;
                }
                break;
        }
        return unit;
    }
}
