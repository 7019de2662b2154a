/*
 * Composable content for one list item. It takes the item scope, an index, the composer and a
 * change-flag int, looks up the string at that index in items, and renders it through
 * ActionRunner.renderItem with a ListItemLambda. That lambda carries the share-target list, this
 * content's own index and the three shared states. items and shareTargets are held by reference,
 * so changes made elsewhere show up on the next composition.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class ListItemContent implements Function4 {
    public final List items;
    public final ArrayList shareTargets;
    public final int index;
    public final MutableState stateFirst;
    public final MutableState stateSecond;
    public final MutableState stateThird;

    public ListItemContent(List list, ArrayList arrayList, int i, MutableState mutableState, MutableState mutableState2, MutableState mutableState3) {
        this.items = list;
        this.shareTargets = arrayList;
        this.index = i;
        this.stateFirst = mutableState;
        this.stateSecond = mutableState2;
        this.stateThird = mutableState3;
    }

    @Override
    public final Object invoke3(Object obj, Object obj2, Object obj3, Object obj4) {
        InsetBounds bounds = (InsetBounds) obj;
        int iIntValue = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int iIntValue2 = ((Number) obj4).intValue();
        int iBooleanValue = iIntValue2;
        // Each argument has a two-bit field in the flags (bits 2 and 4 for bounds, 16 and 32 for
        // the index). When the field is 0 the composer is asked, setting the "changed" bit (4 or
        // 32) or the "same" bit (2 or 16).
        if ((iIntValue2 & 6) == 0) {
            iBooleanValue |= composer.changed(bounds) ? 4 : 2;
        }
        if ((iIntValue2 & 48) == 0) {
            iBooleanValue |= composer.changedInt(iIntValue) ? 32 : 16;
        }
        // 146 is the pattern in which both arguments report "same"; only then can the composer
        // skip this group.
        if (composer.shouldExecute(iBooleanValue & 1, (iBooleanValue & 147) != 146)) {
            String str = (String) this.items.get(iIntValue);
            // The replace group opened with this key is closed by end(false) on the same branch.
            composer.startReplaceGroup(914334789);
            MutableState mutableState4 = this.stateSecond;
            MutableState mutableState5 = this.stateThird;
            ActionRunner.renderItem(null, BinderParamNames.composableLambda(-99304232, new ListItemLambda(str, this.shareTargets, this.index, this.stateFirst, mutableState4, mutableState5), composer), composer, 48);
            composer.end(false);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
