package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/** Accessibility services expand or collapse the Lens result sheet. */
public final class SheetAccessibilityDelegate extends View.AccessibilityDelegate {
    public final ImageBottomSheet sheet;

    public SheetAccessibilityDelegate(ImageBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(sheet.isExpanded ? AccessibilityNodeInfo.AccessibilityAction.ACTION_COLLAPSE
                : AccessibilityNodeInfo.AccessibilityAction.ACTION_EXPAND);
    }

    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        if (action == AccessibilityNodeInfo.ACTION_EXPAND || action == AccessibilityNodeInfo.ACTION_COLLAPSE) {
            sheet.animateBetweenStates(action == AccessibilityNodeInfo.ACTION_EXPAND);
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
