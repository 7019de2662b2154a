/*
 * Callback that checks that the node's resolutionState is set. When it is null, it throws the
 * object built by CommonUtils.newCheckedInstance with "Font resolution state is not set.";
 * otherwise it returns Unit.INSTANCE. Kind 0 and every other kind run the same check.
 */
package unnamed;

public final class FontResolutionCheck implements Callback {

    public final int kind;

    public final ModifierNode node;

    public FontResolutionCheck(ModifierNode node, int kind) {
        this.kind = kind;
        this.node = node;
    }

    @Override
    public final Object check() {
        int variant = kind;
        Unit unit = Unit.INSTANCE;
        ModifierNode modifierNode = node;
        switch (variant) {
            case 0:
                if (modifierNode.resolutionState == null) {
                    throw CommonUtils.newCheckedInstance("Font resolution state is not set.");
                }
                return unit;

            default:
                if (modifierNode.resolutionState == null) {
                    throw CommonUtils.newCheckedInstance("Font resolution state is not set.");
                }
                return unit;
        }
    }
}
