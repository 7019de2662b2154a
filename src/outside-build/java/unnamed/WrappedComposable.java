/*
 * Holds the arguments of one of two composable calls so they can be run later as a two-argument
 * function: kind 0 forwards to Binder2.bind and kind 1 to ErrorLogger.log. The shared fields carry
 * different values for each kind, and every call sets bit 0 of changed before passing it through
 * MathUtils2.updateChangedFlags.
 */
package unnamed;

public final class WrappedComposable implements BiHandler {
    public final int kind;
    public final Object arg0;
    public final boolean flag;
    public final Object arg1;
    public final Callable2 content;
    public final Object arg2;
    public final ComposableBlock arg3;
    public final int changed;



    public WrappedComposable(String name, boolean value, ContextMenuColors color, ChainableModifier shape, ComposeFunction3 transition, Callable2 content, int changed) {
        // Kind 0 stores name, color, shape and transition in arg0 to arg3 and keeps the content
        // callable apart.
        this.kind = 0;
        this.arg0 = name;
        this.flag = value;
        this.arg1 = color;
        this.arg2 = shape;
        this.arg3 = transition;
        this.content = content;
        this.changed = changed;
    }

    /**
     * Kind 1 stores the first callable in content and the other three in arg1 to arg3, so invoke
     * passes all four back in constructor order.
     */
    public WrappedComposable(DragShareState dragShareState, boolean flag, Callable2 callable1, Callable2 callable2, Callable2 callable3, Callable2 callable4, int changed) {
        this.kind = 1;
        this.arg0 = dragShareState;
        this.flag = flag;
        this.content = callable1;
        this.arg1 = callable2;
        this.arg2 = callable3;
        this.arg3 = callable4;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object intObj) {
        switch (this.kind) {
            case 0:
                String name = (String) this.arg0;
                ContextMenuColors color = (ContextMenuColors) this.arg1;
                ChainableModifier shape = (ChainableModifier) this.arg2;
                ComposeFunction3 transition = (ComposeFunction3) this.arg3;
                Composer composer = (Composer) composerObj;
                Integer num = (Integer) intObj;
                // getClass dereferences the boxed int so a null argument fails here; its value is
                // otherwise ignored, and only the stored changed is used.
                num.getClass();
                int updatedChanged = MathUtils2.updateChangedFlags(this.changed | 1);
                Binder2.bind(name, this.flag, color, shape, transition, this.content, composer, updatedChanged);
                return Unit.INSTANCE;

            // Any kind other than 0 takes this branch.
            default:
                DragShareState dragShareState = (DragShareState) this.arg0;
                Callable2 callable1 = (Callable2) this.arg1;
                Callable2 callable2 = (Callable2) this.arg2;
                Callable2 callable3 = (Callable2) this.arg3;
                Composer composer2 = (Composer) composerObj;
                Integer num2 = (Integer) intObj;
                num2.getClass();
                int i2 = MathUtils2.updateChangedFlags(this.changed | 1);
                ErrorLogger.log(dragShareState, this.flag, this.content, callable1, callable2, callable3, composer2, i2);
                return Unit.INSTANCE;
        }
    }
}
