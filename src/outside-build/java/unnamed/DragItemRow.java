/*
 * Builds one clickable list row for the item at a given index, in one of two forms picked by
 * switchId. When switchId is 0, items are string keys and each key's summary comes from the owner
 * map; any other value treats items as ItemInfo records and adds an icon drawn from the
 * PageController held in state. Both paths first fold the scope and index checks into a flag word.
 * They then let N decide between rendering and skipping, and cache the click action so it is
 * rebuilt only when its inputs change.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class DragItemRow implements v50 {
    public final int switchId;
    public final Object state;
    public final List items;
    public final Object owner;

    /**
     * Argument order differs from field order: obj becomes owner and obj2 becomes state. Their
     * types depend on switchId: a Map and a cx0 for 0, a p50 and a PageController otherwise.
     */
    public DragItemRow(List list, Object obj, Object obj2, int i) {
        this.switchId = i;
        this.items = list;
        this.owner = obj;
        this.state = obj2;
    }

    @Override
    public final Object m(Object obj, Object obj2, Object obj3, Object obj4) {
        z82 unit = z82.a;
        bl1 empty = wl.a;
        nu0 modifier = nu0.a;
        // Default value for the mask-6 bits of the flag word; it becomes 4 when composer.f reports
        // a change for the scope. For example, flags 0 give 2 when f is false and 4 when f is
        // true.
        int i3 = 2;
        switch (this.switchId) {
            case 0:
                sk0 itemScope = (sk0) obj;
                int intValue = ((Number) obj2).intValue();
                l60 composer = (l60) obj3;
                int intValue2 = ((Number) obj4).intValue();
                cx0 directionState = (cx0) this.state;
                // The mask-6 bits are filled only when the caller left them empty, so a
                // caller-supplied value is never overwritten.
                if ((intValue2 & 6) == 0) {
                    if (composer.f(itemScope)) {
                        i3 = 4;
                    }
                    intValue2 |= i3;
                }
                if ((intValue2 & 48) == 0) {
                    // The mask-48 bits record the index check: 32 when composer.d(intValue) is
                    // true, 16 otherwise. With both checks false, flags 0 become 2 | 16 = 18.
                    intValue2 |= composer.d(intValue) ? 32 : 16;
                }
                // N receives false as its second argument only when flags & 147 equals exactly
                // 146. For example, 18 & 147 = 18 gives true, while 146 & 147 = 146 gives false.
                if (composer.N(intValue2 & 1, (intValue2 & 147) != 146)) {
                    String str = (String) this.items.get(intValue);
                    // Opens a group that p(false) closes below; the skip branch calls Q instead
                    // and opens none.
                    composer.W(1625334717);
                    String title = l82.y(str);
                    Object action = ms0.M(str, (Map) this.owner);
                    // getClass() throws NullPointerException if ms0.M returned null, so a key
                    // without a value fails here rather than inside l82.z.
                    action.getClass();
                    String summary = l82.z((String) action);
                    // The test tag is the key with drag.direction. in front, e.g. key up gives
                    // drag.direction.up.
                    qu0 tag = ns0.I(modifier, "drag.direction.".concat(str));
                    boolean changed = composer.f(directionState) | composer.f(str);
                    Object onClick = composer.K();
                    // The cached action from K() is reused unless directionState or the key
                    // changed, or K() returned the wl.a sentinel; in those cases a new
                    // RowClickAction is built and stored with g0.
                    if (changed || onClick == empty) {
                        onClick = new RowClickAction(0, str, directionState);
                        composer.g0(onClick);
                    }
                    wi.a(title, tag, summary, null, null, (e50) onClick, composer, 0, 3572);
                    composer.p(false);
                    break;
                } else {
                    composer.Q();
                    break;
                }
            default:
                // Same flag handling as case 0, with ItemInfo entries, owner used as the p50 pick
                // callback and state as the PageController.
                sk0 pickerScope = (sk0) obj;
                int intValue3 = ((Number) obj2).intValue();
                l60 pickerComposer = (l60) obj3;
                int intValue4 = ((Number) obj4).intValue();
                p50 onPick = (p50) this.owner;
                if ((intValue4 & 6) == 0) {
                    if (pickerComposer.f(pickerScope)) {
                        i3 = 4;
                    }
                    intValue4 |= i3;
                }
                if ((intValue4 & 48) == 0) {
                    intValue4 |= pickerComposer.d(intValue3) ? 32 : 16;
                }
                if (pickerComposer.N(intValue4 & 1, (intValue4 & 147) != 146)) {
                    ItemInfo itemInfo = (ItemInfo) this.items.get(intValue3);
                    pickerComposer.W(921884793);
                    String str2 = itemInfo.title;
                    // A null title fails with NullPointerException before anything is rendered.
                    str2.getClass();
                    String str3 = itemInfo.id;
                    // The tag is picker. followed by the item id, and the same id is passed as the
                    // row's summary text.
                    qu0 pickerTag = ns0.I(modifier, "picker." + str3);
                    wk icon = fq.y(-1254298758, new PickerItemIcon((PageController) this.state, itemInfo, 0), pickerComposer);
                    // Uses h rather than f for itemInfo; the action is rebuilt when either onPick
                    // or itemInfo changes.
                    boolean pickChanged = pickerComposer.f(onPick) | pickerComposer.h(itemInfo);
                    Object onPickClick = pickerComposer.K();
                    if (pickChanged || onPickClick == empty) {
                        onPickClick = new RowClickAction(1, onPick, itemInfo);
                        pickerComposer.g0(onPickClick);
                    }
                    wi.a(str2, pickerTag, str3, icon, null, (e50) onPickClick, pickerComposer, 196608, 3540);
                    pickerComposer.p(false);
                    break;
                } else {
                    pickerComposer.Q();
                    break;
                }
        }
        // Both branches return z82.a, whether the row was rendered or skipped.
        return unit;
    }
}
