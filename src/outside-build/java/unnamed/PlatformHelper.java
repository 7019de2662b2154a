/*
 * Picks helper once at class load: LegacyPlatformImpl when PlatformVersion.value is known and
 * below 34, otherwise CurrentPlatformImpl, including when the value is null.
 */
package unnamed;

public abstract class PlatformHelper {
    public static final RandomBase helper;

    static {
        Integer version = PlatformVersion.value;
        helper = version != null && version.intValue() < 34 ? new LegacyPlatformImpl() : new CurrentPlatformImpl();
    }

    public PlatformHelper() {
    }

    public PlatformHelper(int i) {
    }
}
