package unnamed;

import android.widget.EditText;

import io.github.libxposed.api.XposedInterface;

/**
 * Keeps the host's recognition open while its Lens panel is in use. Kind 4, on
 * TextContentExtensionService$AppStateWatcher.onForegroundActivitiesChanged(pid, uid, foreground):
 * the module app's activity showing Google's page or verification (or the image's own app) coming
 * to the front does not end the recognition, and the module app's confirms the Lens session's
 * ticket. Kind 5, on quitByDefault: no quit while such a session is alive or the Lens panel's
 * search field has the keyboard.
 */
public final class LensHookAction implements XposedInterface.Hooker {
    public final int kind;

    public LensHookAction(int kind) {
        this.kind = kind;
    }

    @Override
    public Object intercept(XposedInterface.Chain chain) {
        LensServiceBinding session = LensPanel.activeSession;
        boolean alive = session != null && session.isAlive();
        if (kind == 4) {
            Object uid = chain.getArg(1);
            if (alive && Boolean.TRUE.equals(chain.getArg(2))
                    && (uid.equals(session.ticket.portalUid) || uid.equals(session.ticket.targetUid))) {
                if (uid.equals(session.ticket.portalUid)) {
                    synchronized (session.ticket) {
                        session.ticket.confirmed = true;
                    }
                }
                return null;
            }
            return chain.proceed();
        }
        LensPanel panel = (LensPanel) LensPanel.activePanelRef.get();
        EditText search = panel == null ? null : panel.searchInput;
        if (alive || search != null && search.hasFocus()) return null;
        return chain.proceed();
    }
}
