/*
 * Updates an accessibility event's text change types from a node wrapper's focus properties, using
 * only the stored text and range values.
 */
package unnamed;

import android.view.accessibility.AccessibilityEvent;

public abstract class AccessibilityHelper {
    public static final void updateTextChangeTypes(NodeWrapper nodeWrapper, AccessibilityEvent accessibilityEvent) {
        FocusProperties focusProperties = nodeWrapper.properties;
        if (focusProperties.values.get(FocusKeys.TEXT_KEY) == null) {
            Object range = focusProperties.values.get(FocusKeys.RANGE_KEY);
            // Keeps every change-type bit already on the event and adds the value 1 only when a
            // range value is stored; a stored range of another type fails the e42 cast.
            accessibilityEvent.setTextChangeTypes((((e42) range) != null ? 1 : 0) | accessibilityEvent.getTextChangeTypes());
            return;
        }
        TransferFunction.throwClassCast();
    }
}
