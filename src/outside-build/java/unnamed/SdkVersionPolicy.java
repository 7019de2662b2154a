/*
 * Chooses, once at construction, which platform settings object to use from the running SDK level.
 */
package unnamed;

import android.os.Build;

public final class SdkVersionPolicy implements PlatformPolicy {
    public final PlatformSettings platformSettings;

    public SdkVersionPolicy() {
        PlatformSettings settings;
        // API 34 and above use the modern settings instance; anything older uses the legacy one.
        if (Build.VERSION.SDK_INT >= 34) {
            settings = ModernPlatformSettings.INSTANCE;
        } else {
            settings = ContextKey.LEGACY_SETTINGS;
        }
        this.platformSettings = settings;
        Batcher.listOf(new Integer[]{1, 2, 4, 8, 16, 32, 64, 128});
    }
}
