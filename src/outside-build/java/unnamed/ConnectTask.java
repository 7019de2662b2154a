package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Runs one of two steps for a BindRequest, chosen by kind. Kind 0 rebinds the request's key; any
 * other kind registers the request and starts the connection.
 */
public final class ConnectTask implements Runnable {
    public final int kind;
    public final BindRequest owner;

    public ConnectTask(BindRequest owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BindRequest owner = this.owner;
                ComponentKey key = owner.key;
                try {
                    // Unbind, then bind. Each call swallows its own RuntimeException, so a failed
                    // unbind still lets the bind run.
                    ConnectionHelper.updateBinding(key, false);
                } catch (RuntimeException e) {
                    // ignored
                }
                try {
                    ConnectionHelper.updateBinding(key, true);
                } catch (RuntimeException e) {
                    // ignored
                }
                break;
            default:
                final BindRequest owner2 = this.owner;
                final CountDownLatch latch = owner2.latch;
                // A request already marked done releases its latch at once and is not registered
                // again.
                if (owner2.done.get()) {
                    latch.countDown();
                } else {
                    try {
                        ComponentKey key2 = owner2.key;
                        IBinder binder = ConnectionHelper.binder;
                        Map cache = ConnectionCache.cache;
                        String classKey = key2.className;
                        // The explicit className wins; the component's class name is the fallback
                        // cache key.
                        if (classKey == null) {
                            classKey = key2.component.getClassName();
                        }
                        Map map = ConnectionCache.cache;
                        ConnectionRecord record = (ConnectionRecord) map.get(classKey);
                        // There is one ConnectionRecord per class key, so later requests for the
                        // same key join its waiters instead of creating a new record.
                        if (record == null) {
                            record = new ConnectionRecord(key2);
                            map.put(classKey, record);
                        }
                        record.waiters.add(owner2);

                        try {
                            BinderHandle bh = ConnectionHelper.getService();
                            Bundle args = ComponentKey.toBundle(key2);

                            ((ShizukuServiceProxy) bh).execWithBundle(record, args);
                        } catch (RemoteException e) {
                            // Wrapped so the outer catch handles it like any other failure.
                            throw new RuntimeException(e);
                        }
                    } catch (RuntimeException e) {
                        // Any failure after the done check releases the latch, so a thread waiting
                        // on it does not block forever. The request may still remain in the
                        // record's waiters.
                        latch.countDown();
                    }
                }
                break;
        }
    }
}
