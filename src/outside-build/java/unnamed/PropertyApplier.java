/*
 * Semantics callback that sets role 2 and a visibility value built from the visible flag, then
 * applies the default semantics unless skipDefaults is set.
 */
package unnamed;

public final class PropertyApplier implements ContentBuilder {
    public final boolean visible;
    public final boolean skipDefaults;

    public PropertyApplier(boolean visible, boolean skipDefaults) {
        this.visible = visible;
        this.skipDefaults = skipDefaults;
    }

    @Override
    public final Object invoke(Object o) {
        SemanticsReceiver semanticsReceiver = (SemanticsReceiver)o;
        // A null receiver throws here before any property is set.
        semanticsReceiver.getClass();
        SemanticsProperties.setRole(semanticsReceiver, 2);
        SemanticsProperties.setVisibility(semanticsReceiver, BitOps.toBits(this.visible));

        if (!this.skipDefaults) {
            SemanticsProperties.applyDefaults(semanticsReceiver);
        }
        return Unit.INSTANCE;
    }
}
