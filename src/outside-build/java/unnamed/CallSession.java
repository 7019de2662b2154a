/*
 * A session captures the creating thread, a config snapshot and a version from its owner
 * controller. It stays valid only on that thread, and only while it is neither closed nor
 * invalidated and the owner still holds that exact config object and version. Every check and
 * change here runs under owner.lock. checkAndInvalidate also reloads the owner's config and
 * latches the session invalid once it is stale.
 */
package unnamed;

public final class CallSession implements AutoCloseable {
    public final BridgeController owner;
    public final Thread thread;
    public final RoutingConfig info;
    public final long version;
    public boolean closed;
    public boolean invalidated;

    public CallSession(BridgeController owner, RoutingConfig info, long version) {
        this.owner = owner;
        // Every validity check fails when it is made from any thread other than this one.
        this.thread = Thread.currentThread();
        this.info = info;
        this.version = version;
    }

    public final boolean matchesOwner(BridgeController owner) {
        synchronized (this.owner.lock) {
            return owner == this.owner && getValid$bridgeoss_release();
        }
    }

    public final RoutingConfig currentInfo() {
        synchronized (owner.lock) {
            return getValid$bridgeoss_release() ? info : null;
        }
    }

    /**
     * Takes no lock itself; each caller in this class invokes it inside owner.lock.
     */
    public final boolean getValid$bridgeoss_release() {
        return Thread.currentThread() == thread
                && !closed
                && !invalidated
                && info != null
                && owner.cachedConfig == info
                && owner.configVersion == version;
    }

    @Override
    public final void close() {
        synchronized (owner.lock) {
            closed = true;
        }
    }

    public final boolean isValidSynchronized() {
        synchronized (owner.lock) {
            return getValid$bridgeoss_release();
        }
    }

    public final boolean checkAndInvalidate() {
        synchronized (owner.lock) {
            if (Thread.currentThread() == thread && !closed && !invalidated) {
                if (getValid$bridgeoss_release()) {
                    // Reloads the owner's config. If a different object comes back, or the reload
                    // leaves this session invalid, invalidated is latched and false is returned.
                    if (owner.loadConfig() != info || !getValid$bridgeoss_release()) {
                        invalidated = true;
                    }
                    return !invalidated;
                }
                // Once set, invalidated stays true, so later calls return false at the first
                // check.
                invalidated = true;
                return false;
            }
            return false;
        }
    }
}
