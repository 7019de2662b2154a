package unnamed;

import android.os.IBinder;

/**
 * Kind 0: the host's result callback died, so its session is released on the main thread.
 */
public final class LensDeathRecipient implements IBinder.DeathRecipient {
    public final int kind;
    public final Object owner;

    public LensDeathRecipient(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void binderDied() {
        switch (kind) {
            case 0: {
                LensSession session = (LensSession) owner;
                LensSession.mainHandler.post(session::cleanup);
                break;
            }
        }
    }
}
