/*
 * Death recipient that removes its registry from the shared ServiceHelper instance when the linked
 * binder dies.
 */
package unnamed;

import android.os.IBinder;

public final class BinderDeathRecipient implements IBinder.DeathRecipient {
    public final int kind;
    public final ComponentRegistry registry;

    public BinderDeathRecipient(ComponentRegistry registry, int kind) {
        this.kind = kind;
        this.registry = registry;
    }

    @Override
    public final void binderDied() {
        // The kind 0 branch and the default branch perform the same removal, so kind does not
        // change the outcome.
        switch (this.kind) {
            case 0: {
                ComponentRegistry p0 = this.registry;
                ServiceHelper helper = ServiceHelper.instance;
                helper.remove(p0);
                break;
            }
            default: {
                ComponentRegistry p0 = this.registry;
                ServiceHelper helper = ServiceHelper.instance;
                helper.remove(p0);
                break;
            }
        }
    }
}
