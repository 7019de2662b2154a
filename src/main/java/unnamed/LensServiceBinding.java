package unnamed;

import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * The Lens request whose Google page or verification the module app shows (LensPanel.activeSession):
 * while it is alive, the host's panel is kept when the module app's activity comes to the front.
 */
public final class LensServiceBinding {
    public final WeakReference<LensPanel> panelRef;
    public final String requestId;
    public final SessionTicket ticket;

    public LensServiceBinding(LensPanel panel, LensServiceConnection request, SessionTicket ticket) {
        this.panelRef = new WeakReference<>(panel);
        this.requestId = request.requestId;
        this.ticket = ticket;
    }

    /** The panel still shows this request, and the ticket is younger than the 5 min interaction wait. */
    public boolean isAlive() {
        LensPanel panel = panelRef.get();
        LensServiceConnection current = panel == null ? null : panel.currentRequest;
        long age;
        synchronized (ticket) {
            age = SystemClock.elapsedRealtime() - ticket.time;
        }
        return current != null && current.requestId.equals(requestId) && age >= 0 && age < 300_000L;
    }
}
