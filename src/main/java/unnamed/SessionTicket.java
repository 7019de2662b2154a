package unnamed;

/**
 * The module app (portalUid) was asked to show Google's page or verification for an image from the
 * app targetUid, at time (elapsed realtime). confirmed is set, under this object's lock, once the
 * module app's activity comes to the front.
 */
public final class SessionTicket {
    public final int portalUid;
    public final int targetUid;
    public long time;
    public boolean confirmed;

    public SessionTicket(int portalUid, int targetUid, long time) {
        this.portalUid = portalUid;
        this.targetUid = targetUid;
        this.time = time;
    }

    public synchronized void updateTime(long time) {
        this.time = time;
    }
}
