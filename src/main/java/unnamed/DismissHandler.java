package unnamed;

import android.content.DialogInterface;

/** However the Lens result sheet's window goes away, the sheet is torn down. */
public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final ImageBottomSheet sheet;

    public DismissHandler(ImageBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        sheet.destroy();
    }
}
