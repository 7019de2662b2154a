package unnamed;

import android.view.View;

import io.github.quadarex.taplusbridge.lens.LensInteractionActivity;

/**
 * Click listener chosen by kind. Kind 0 is the button of LensInteractionActivity: in viewer mode it
 * goes back to the result sheet, in confirmation mode it cancels the whole session. Kind 1 is an
 * action button of the host's Lens panel.
 */
public final class LensClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public LensClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: {
                LensInteractionActivity activity = (LensInteractionActivity) owner;
                LensSession session = activity.session;
                if (session == null) {
                    activity.finish();
                } else if (activity.returnToSheet) {
                    session.onInteractionClosed(activity);
                    activity.finish();
                } else {
                    // cleanup finishes this activity along with the session.
                    session.finish("cancelled", "已取消网页识图");
                }
                break;
            }
            case 1:
                // A Lens panel's action button runs its task.
                ((Runnable) owner).run();
                break;
        }
    }
}
