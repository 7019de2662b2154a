/*
 * Holds a shared single-thread executor and two static helpers: one reads a field, private or not,
 * found anywhere up an object's class chain, and the other gates a feature on user, package and
 * version checks.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ReflectionUtil {
    /**
     * There is one worker thread, so tasks submitted here run one at a time in submission order.
     */
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(new NamedThreadFactory(1, "TaplusBridge-recognition-visible"));

    /**
     * Tries the object's runtime class first, then each superclass in turn, so a field declared in
     * a parent is still found; running off the top of the chain throws.
     */
    public static Object getDeclaredFieldValue(Object object, String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Class<?> cls = object.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }
        throw new NoSuchFieldException("recognition_visible_window_contract");
    }

    public static boolean isMiuiContentExtensionSupported(Context context) {
        // Android packs the user id into the uid as uid / 100000, so any secondary user or profile
        // gets false.
        if (android.os.Process.myUid() / 100000 != 0) {
            return false;
        }
        if (!"com.miui.contentextension".equals(context.getPackageName())) {
            return false;
        }
        try {
            PackageInfo messagePackage = context.getPackageManager().getPackageInfo("com.miui.contentextension", 0);
            // A missing package or any runtime failure while reading its info counts as
            // unsupported.
            return PackageNames.isSupportedVersion(messagePackage.versionName, messagePackage.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
