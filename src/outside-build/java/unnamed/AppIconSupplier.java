/*
 * Fetches one package's app icon for the owning PageController, sharing its lock and cache, and
 * drops work that belongs to a replaced or closed load. The version captured at construction is
 * compared with owner.loadSeq both before and after the lookup. A stale request therefore neither
 * returns a cached icon nor stores a new one.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.function.Supplier;

public final class AppIconSupplier implements Supplier {
    public final PageController owner;
    public final long version;
    public final String packageName;

    public AppIconSupplier(PageController owner, long version, String packageName) {
        this.owner = owner;
        this.version = version;
        this.packageName = packageName;
    }

    @Override
    public final Object get() {
        PageController owner = this.owner;
        long version = this.version;
        String packageName = this.packageName;
        Drawable icon = null;
        synchronized (owner.lock) {
            if (owner.closed || version != owner.loadSeq) return null;
            icon = (Drawable) owner.cache.get(packageName);
            if (icon != null) return icon;
        }
        // The package-manager lookup runs outside the lock so other callers are not blocked
        // meanwhile; a missing package or a runtime failure leaves icon null, and null is what get
        // returns.
        try {
            PackageManager pm = owner.context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 8704);
            icon = pm.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
        }
        // Only cache the icon if the owner is still open and on the same load.
        synchronized (owner.lock) {
            if (!owner.closed && version == owner.loadSeq && icon != null)
                owner.cache.put(packageName, icon);
        }
        return icon;
    }
}
