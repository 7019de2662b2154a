/*
 * Treats its argument as an index into items and reads that element. Kinds 3 and 5 return it as a
 * String, and every other kind discards it and returns null. A bad index still surfaces as an
 * exception from List.get, and for kinds 3 and 5 a non-String element fails the cast.
 */
package unnamed;

import java.util.List;

public final class ItemAccessor implements ContentBuilder {
    /**
     * Chooses the branch in invoke(); any value outside 0 to 11 goes to the default branch.
     */
    public final int kind;

    public final List items;

    public ItemAccessor(int kind, ContentBuilder fn, List items) {
        this.kind = kind;
        this.items = items;
    }

    /**
     * Any Number works as the index, because intValue() truncates: a Double of 2.9 reads element
     * 2.
     */
    public final Object invoke(Object obj) {
        int i = this.kind;
        List items = this.items;
        switch (i) {
            case 0:
                int intValue = ((Number) obj).intValue();
                items.get(intValue);
                return null;
            case 1:
                int intValue2 = ((Number) obj).intValue();
                items.get(intValue2);
                return null;
            case 2:
                int intValue3 = ((Number) obj).intValue();
                items.get(intValue3);
                return null;
            case 3:
                int intValue4 = ((Number) obj).intValue();
                String str = (String) items.get(intValue4);
                // Calling getClass() makes a null element throw NullPointerException here, so null
                // is never returned as a String.
                str.getClass();
                return str;
            case 4:
                int intValue5 = ((Number) obj).intValue();
                items.get(intValue5);
                return null;
            case 5:
                int intValue6 = ((Number) obj).intValue();
                String str2 = (String) items.get(intValue6);
                str2.getClass();
                return str2;
            case 6:
                int intValue7 = ((Number) obj).intValue();
                items.get(intValue7);
                return null;
            case 7:
                int intValue8 = ((Number) obj).intValue();
                items.get(intValue8);
                return null;
            case 8:
                int intValue9 = ((Number) obj).intValue();
                items.get(intValue9);
                return null;
            case 9:
                int intValue10 = ((Number) obj).intValue();
                items.get(intValue10);
                return null;
            case 10:
                int intValue11 = ((Number) obj).intValue();
                items.get(intValue11);
                return null;
            case 11:
                int intValue12 = ((Number) obj).intValue();
                items.get(intValue12);
                return null;
            default:
                int intValue13 = ((Number) obj).intValue();
                items.get(intValue13);
                return null;
        }
    }

    public ItemAccessor(int i, List list) {
        this.kind = i;
        this.items = list;
    }
}
