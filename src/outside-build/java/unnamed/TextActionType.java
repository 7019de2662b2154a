/*
 * Lists the cut, copy, paste, select-all and autofill text actions, each with an ActionRunner key,
 * a platform string resource and a platform action-mode drawable attribute, with 0 given as
 * Autofill's attribute.
 */
package unnamed;

public enum TextActionType {
    Cut(ActionRunner.CUT_ACTION, android.R.string.cut, android.R.attr.actionModeCutDrawable),
    Copy(ActionRunner.COPY_ACTION, android.R.string.copy, android.R.attr.actionModeCopyDrawable),
    Paste(ActionRunner.PASTE_ACTION, android.R.string.paste, android.R.attr.actionModePasteDrawable),
    SelectAll(ActionRunner.SELECT_ALL_ACTION, android.R.string.selectAll, android.R.attr.actionModeSelectAllDrawable),
    Autofill(ActionRunner.AUTOFILL_ACTION, android.R.string.autofill, 0);


    public final Object key;

    TextActionType(Object key, int labelRes, int iconAttr) {
        this.key = key;

    }
}
