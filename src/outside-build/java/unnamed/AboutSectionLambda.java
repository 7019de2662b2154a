/*
 * A single Compose function object that draws one piece of the About screen, chosen by kind: 0
 * draws the version row, 1 draws the host row, and any other value draws the authorized label.
 * Each branch reads the shared AboutState only when the composer says to compose and otherwise
 * skips the group.
 */
package unnamed;

public final class AboutSectionLambda implements ComposeFunction3 {
    public final int kind;

    public final AboutState state;

    public AboutSectionLambda(AboutState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        AboutState state = this.state;
        switch (kind) {
            case 0:
                InsetBounds insetBounds = (InsetBounds) p0;
                insetBounds.getClass();
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                if (composer.shouldCompose(intValue & 0x1, (intValue & 0x11) != 16)) {
                    String str = state.version;
                    str.getClass();
                    ActionRunner.infoRow("taplusbridge", str, "about.version", composer, 390);
                } else {
                    composer.skipGroup();
                }
                return unit;
            case 1:
                InsetBounds insetBounds2 = (InsetBounds) p0;
                insetBounds2.getClass();
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                if (composer2.shouldCompose(intValue2 & 0x1, (intValue2 & 0x11) != 16)) {
                    String str2 = state.host;
                    str2.getClass();
                    ActionRunner.infoRow("传送门", str2, "about.host", composer2, 390);
                } else {
                    composer2.skipGroup();
                }
                return unit;
            default:
                Scope2 scope2 = (Scope2) p0;
                scope2.getClass();
                Composer composer3 = (Composer) p1;
                int intValue3 = ((Integer) p2).intValue();
                if (composer3.shouldCompose(intValue3 & 0x1, (intValue3 & 0x11) != 16)) {
                    // The two branches open groups with different keys, so the composer treats the
                    // label and the empty branch as different content when authorized changes.
                    // Both close with the same endGroup call.
                    if (state.authorized) {
                        composer3.startGroup(877293535);
                        ActionRunner.statusLabel("已授权", true, composer3, 54, 0);
                    } else {
                        composer3.startGroup(1426311187);
                    }
                    composer3.endGroup(false);
                } else {
                    composer3.skipGroup();
                }
                return unit;
        }
    }
}
