/*
 * Turns the current pointer event into an integer action kind and records the classification,
 * button state and meta state of the platform MotionEvent, each 0 when there is none. With an
 * event, the masked action decides the kind: down and pointer-down give 1, up and pointer-up give
 * 2, move and hover-move give 3, hover enter gives 4, hover exit gives 5, and scroll gives 6.
 * Without an event, the pointer list decides.
 */
package unnamed;

import android.os.Build;
import android.view.MotionEvent;

import java.util.List;

public final class TouchActionResolver {
    public final List pointers;
    /**
     * Two levels deep: its value is another BoundedCache whose value is the MotionEvent.
     */
    public final BoundedCache eventHolder;
    public int actionKind;
    public final int classification;
    public final int buttonState;
    public final int metaState;

    public TouchActionResolver(List pointers, BoundedCache eventHolder) {
        this.pointers = pointers;
        this.eventHolder = eventHolder;
        int actionKind = 0;
        // getClassification needs API 29, so older devices record 0.
        int classification = Build.VERSION.SDK_INT >= 29 && this.getCurrentEvent() != null ? this.getCurrentEvent().getClassification() : 0;
        this.classification = classification;
        this.buttonState = this.getCurrentEvent() != null ? this.getCurrentEvent().getButtonState() : 0;
        this.metaState = this.getCurrentEvent() != null ? this.getCurrentEvent().getMetaState() : 0;
        MotionEvent currentEvent = this.getCurrentEvent();
        if (currentEvent != null) {
            // On API 34 and above, classification 3 is the platform's two-finger swipe and 5 is
            // its pinch. The first of these turns press, release and move into 10, 12 and 11.
            boolean isStylusClass = Build.VERSION.SDK_INT >= 34 && currentEvent.getClassification() == 3;
            boolean isErasingClass = Build.VERSION.SDK_INT >= 34 && currentEvent.getClassification() == 5;
            switch (currentEvent.getActionMasked()) {
                // For a plain down or up, only classification 3 is checked. Classification 5
                // changes only pointer-down, pointer-up and the two move actions, into 7, 9 and 8.
                case 0: {
                    if (isStylusClass) {
                        actionKind = 10;
                        break;
                    }
                    actionKind = 1;
                    break;
                }
                case 5: {
                    if (isStylusClass) {
                        actionKind = 10;
                        break;
                    }
                    if (isErasingClass) {
                        actionKind = 7;
                        break;
                    }
                    actionKind = 1;
                    break;
                }
                case 1: {
                    if (isStylusClass) {
                        actionKind = 12;
                        break;
                    }
                    actionKind = 2;
                    break;
                }
                case 6: {
                    if (isStylusClass) {
                        actionKind = 12;
                        break;
                    }
                    if (isErasingClass) {
                        actionKind = 9;
                        break;
                    }
                    actionKind = 2;
                    break;
                }
                case 9: {
                    actionKind = 4;
                    break;
                }
                case 10: {
                    actionKind = 5;
                    break;
                }
                case 2: 
                case 7: {
                    if (isStylusClass) {
                        actionKind = 11;
                        break;
                    }
                    if (isErasingClass) {
                        actionKind = 8;
                        break;
                    }
                    actionKind = 3;
                    break;
                }
                // Masked actions not listed here, such as cancel, leave the kind at 0.
                case 8: {
                    actionKind = 6;
                }
            }
        } else {
            // Without a platform event, derive the kind from the pointer changes.
            actionKind = 3;
            int size = this.pointers.size();
            // The first pointer that is either released or pressed decides the kind, so list order
            // matters. An empty list, or one with neither change, keeps 3.
            for (int i = 0; i < size; ++i) {
                Pointer pointer = (Pointer)this.pointers.get(i);
                if (Flags.isReleased(pointer)) {
                    actionKind = 2;
                    break;
                }
                if (Flags.isPressed(pointer)) {
                    actionKind = 1;
                    break;
                }
            }
        }
        this.actionKind = actionKind;
    }

    /**
     * Reads through both holders on every call. A null outer holder yields null, which the
     * constructor treats as "no platform event".
     */
    public final MotionEvent getCurrentEvent() {
        return this.eventHolder != null ? (MotionEvent)((BoundedCache)this.eventHolder.value).value : null;
    }
}
