package unnamed;

import android.app.Dialog;
import android.content.Context;

/** The Lens result sheet's window: back first goes to the sheet's content, then closes the sheet. */
public final class SheetDialog extends Dialog {
    public final ImageBottomSheet sheet;

    public SheetDialog(ImageBottomSheet sheet, Context context) {
        super(context);
        this.sheet = sheet;
    }

    @Override
    public void onBackPressed() {
        if (sheet.supplier == null || !sheet.supplier.getAsBoolean()) sheet.dismissSheet();
    }
}
