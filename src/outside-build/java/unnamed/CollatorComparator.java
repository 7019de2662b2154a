/*
 * Orders labelled items with a Collator, and the element type is picked by a kind fixed at
 * construction. Kinds 0, 1 and 2 compare BrowserInfo, ItemInfo and ListOption labels and fall back
 * to key order on a tie, so items with equal labels still get a deterministic order. Any other
 * kind sorts TranslatorApp values first by the position of their action in
 * TranslateIntents.translateActions, then by label, then by key.
 */
package unnamed;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

public final class CollatorComparator implements Comparator {
    /**
     * Kind decides which type both arguments are cast to, so an object of another type throws
     * ClassCastException.
     */
    public final int kind;
    public final Collator collator;

    public CollatorComparator(Collator collator, int kind) {
        this.kind = kind;
        this.collator = collator;
    }

    @Override
    public final int compare(Object left, Object right) {
        int result;
        switch(this.kind) {
            case 0: {
                BrowserInfo leftInfo = (BrowserInfo)left;
                BrowserInfo rightInfo = (BrowserInfo)right;
                int compared = this.collator.compare(leftInfo.label, rightInfo.label);
                return compared == 0 ? leftInfo.key.compareTo(rightInfo.key) : compared;
            }
            case 1: {
                ItemInfo leftItem = (ItemInfo)left;
                ItemInfo rightItem = (ItemInfo)right;
                int compared = this.collator.compare(leftItem.label, rightItem.label);
                return compared == 0 ? leftItem.key.compareTo(rightItem.key) : compared;
            }
            case 2: {
                ListOption leftOption = (ListOption)left;
                ListOption rightOption = (ListOption)right;
                result = this.collator.compare(leftOption.label, rightOption.label);
                return result == 0 ? leftOption.key.compareTo(rightOption.key) : result;
            }
            default: {
                TranslatorApp leftApp = (TranslatorApp)left;
                TranslatorApp rightApp = (TranslatorApp)right;
                List actions = TranslateIntents.translateActions;
                // indexOf returns -1 for an action that is not in the list, so such apps sort
                // before listed ones. For example, an app at index 0 sorts before one at index 2
                // because Integer.compare returns -1.
                int compared = Integer.compare(actions.indexOf(leftApp.action), actions.indexOf(rightApp.action));
                if(compared == 0) {
                    compared = this.collator.compare(leftApp.label, rightApp.label);
                    if(compared == 0) {
                        compared = leftApp.key.compareTo(rightApp.key);
                    }
                }
                return compared;
            }
        }
    }
}
