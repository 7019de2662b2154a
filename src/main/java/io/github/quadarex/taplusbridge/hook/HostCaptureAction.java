/*
 * Recognizes capture actions by reading a String field named cat in the object's class hierarchy
 * and comparing it with CATEGORY, and delegates source eligibility to CaptureLease.allowedSource.
 */
package io.github.quadarex.taplusbridge.hook;

import android.content.Context;

import io.github.quadarex.taplusbridge.capture.CaptureLease;

import java.lang.reflect.Field;

public final class HostCaptureAction {
    public static final String CATEGORY = "TAPLUS_BRIDGE_CAPTURE";

    private HostCaptureAction() {}

    public static boolean eligible(String entrance) {
        return CaptureLease.allowedSource(entrance);
    }

    public static void bind(Object item) {
    }

    public static boolean isAction(Object extension) {
        if (extension == null) return false;
        for (Class<?> type = extension.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field cat = type.getDeclaredField("cat");
                cat.setAccessible(true);
                // The first class that declares cat decides the answer, so a non-String field or
                // another value returns false without checking superclasses.
                return cat.getType() == String.class
                        && CATEGORY.equals(cat.get(extension));
            } catch (NoSuchFieldException ignored) {
                // Keep searching the explicit class hierarchy.
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                // Any other reflection or runtime failure, such as refused access, counts as not
                // an action.
                return false;
            }
        }
        return false;
    }

    public static Object create(Context original, Class<?> type, String entrance) {
        return null;
    }

    public static void arm(Context original, String entrance, Runnable returnToHost) {
    }
}
