package unnamed;

import android.view.MotionEvent;

import io.github.libxposed.api.XposedInterface;

import java.util.Map;

/**
 * Kind 1, on the result panel's dispatchTouchEvent: a touch outside the panel that the panel takes
 * (it closes) marks the panel hidden, so its cards' wrapped clicks no longer open anything.
 */
public final class PanelTouchTracker implements XposedInterface.Hooker {
    public final int kind;
    public final Map panels;

    public PanelTouchTracker(int kind, Map panels) {
        this.kind = kind;
        this.panels = panels;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        Object handled = chain.proceed();
        Object event = chain.getArg(0);
        if (Boolean.TRUE.equals(handled) && event instanceof MotionEvent
                && ((MotionEvent) event).getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            ClickContext.State state;
            synchronized (panels) {
                state = (ClickContext.State) panels.get(chain.getThisObject());
            }
            if (state != null) state.hidden = true;
        }
        return handled;
    }
}
