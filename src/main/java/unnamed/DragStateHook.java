/*
 * Resolves, by reflection on a window manager service class, the fields and methods needed to read
 * its drag state, then checks a live drag-state object before a drag is handed on. The constructor
 * looks up mService, its mContext and mGlobalLock, and mDragState. It passes the drag state's
 * class to LensHookManager for its token, source, in-progress and display members, and throws
 * DragContractException if any piece is missing. isDragValid reads a state object through those
 * members and logs a reason for each rejection. buildDragIntent and parseSource are static helpers
 * that check a source package name.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;

import io.github.libxposed.api.XposedModule;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class DragStateHook {

	public final Handler handler;
	public final TaplusModule module;
	public final Field mGlobalLock;
	public final Field mDragState;
	public final Field mService;
	public final Field mContext;
	public final Method startActivityAsUser;
	public final UserHandle currentUser;
	public final LensHookManager stateFields;
	public volatile Object state;
	public final Field tokenField;
	public final Field sourceField;
	public final Field activeField;


	/**
	 * All reflective members are resolved here, and any lookup failure becomes a DragContractException, so
	 * a missing field stops setup instead of a later drag.
	 */
	public DragStateHook(final TaplusModule module, final Class<?> windowManagerService) throws DragContractException {
        this.handler = new Handler(Looper.getMainLooper());
        this.module = module;
        // mService is found on the window manager service class, but mContext and mGlobalLock are
        // looked up on mService's declared type, so they must exist on that type or one of its
        // superclasses.
        this.mService = requireField(windowManagerService, "mService");
        this.mContext = requireField(this.mService.getType(), "mContext");
        // mContext must hold a Context, the class that startActivityAsUser is resolved on below;
        // any other type fails setup with a "type" error.
        if (!Context.class.isAssignableFrom(this.mContext.getType())) {
            throw new DragContractException("type", "mContext", null);
        }
        this.mGlobalLock = requireField(this.mService.getType(), "mGlobalLock");
        //noinspection JavaReflectionMemberAccess
        this.mDragState = requireField(windowManagerService, "mDragState");
        Class type = this.mDragState.getType();
        // LensHookManager gets the declared class of mDragState, not a live object, so its member
        // lookups happen once here and isDragValid can read any state instance through them.
        this.stateFields = new LensHookManager(type);
        this.tokenField = (Field) this.stateFields.tokenField;
        this.sourceField = (Field) this.stateFields.uidField;
        this.activeField = (Field) this.stateFields.dragInProgressField;
        this.startActivityAsUser = requireMethod(Context.class, "startActivityAsUser", new Class[]{Intent.class, UserHandle.class});
        try {
            // UserHandle.of is called reflectively with user id 0, and any reflective failure
            // becomes a "user" contract error.
            this.currentUser = (UserHandle) requireMethod(UserHandle.class, "of", new Class[] {Integer.TYPE}).invoke(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new DragContractException("user", "of", e);
        }
    }

	/**
	 * Builds an intent for DragActivity in a new task, kept out of recents and shown without
	 * animation, carrying the source package, the elapsed start time and display 0. A disallowed
	 * package name or a negative time is passed to TransferFunction.throwIllegalArgument instead.
	 */
	public static Intent buildDragIntent(final String source, final long startedAtElapsedMillis) {
		if (!PackageNames.isAllowedPackageName(source) || startedAtElapsedMillis < 0L) {
			TransferFunction.throwIllegalArgument("drag_entry");
			return null;
		}
		return new Intent()
				.setComponent(new ComponentName("io.github.quadarex.taplusbridge", "io.github.quadarex.taplusbridge.drag.DragActivity"))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION)
				.putExtra("source", source)
				.putExtra("started_elapsed", startedAtElapsedMillis)
				.putExtra("display", 0);
	}

	/**
	 * A match anywhere up the class chain is not enough: the field must also be an instance field,
	 * because callers read it from an object, so a static match fails with "type".
	 */
	public static Field requireField(final Class<?> cls, final String str) throws DragContractException {
		final Field findField = findField(cls, str);
		if (findField == null) {
			throw new DragContractException("field", str, new NoSuchFieldException(str));
		}
		if (Modifier.isStatic(findField.getModifiers())) {
			throw new DragContractException("type", str, null);
		}
		return findField;
	}

	/**
	 * Parameter types must match exactly, and the first declaring class found walking up from cls
	 * wins, so a subclass's declaration shadows its parent's.
	 */
	public static Method requireMethod(final Class<?> cls, final String str, final Class<?>... clsArr) throws DragContractException {
		for (Class<?> superclass = cls; superclass != null; superclass = superclass.getSuperclass()) {
			try {
				Method declaredMethod = superclass.getDeclaredMethod(str, clsArr);
				declaredMethod.setAccessible(true);
				return declaredMethod;
			} catch (final NoSuchMethodException ignored) {
			} catch (final RuntimeException e) {
				throw new DragContractException("method", str, e);
			}
		}
		throw new DragContractException("method", str, new NoSuchMethodException(str));
	}

	/**
	 * Returns null when no class in the chain declares the field, while any RuntimeException from
	 * the lookup or from setAccessible is wrapped as a "field" contract error.
	 */
	public static Field findField(final Class<?> cls, final String str) throws DragContractException {
		for (Class<?> superclass = cls; superclass != null; superclass = superclass.getSuperclass()) {
			try {
				Field declaredField = superclass.getDeclaredField(str);
				declaredField.setAccessible(true);
				return declaredField;
			} catch (final NoSuchFieldException ignored) {
			} catch (final RuntimeException e) {
				throw new DragContractException("field", str, e);
			}
		}
		return null;
	}

	/**
	 * Accepts exactly one allowed package name: {"a", "b"} or an empty array gives null, just as a
	 * null array does.
	 */
	public static String parseSource(final String[] strArr) {
		return strArr == null || strArr.length != 1 || !PackageNames.isAllowedPackageName(strArr[0]) ?
		null : strArr[0];
	}

	public final void logRejected(final String str) {
		final TaplusModule taplusBridgeModule = this.module;
		((XposedModule) taplusBridgeModule).log(Log.INFO, "TaplusBridge", "drag stage=rejected reason=".concat(str));
	}

	/**
	 * Only the exception's simple class name is logged, not its message.
	 */
	public final void logFailure(final Exception exc, final String str) {
		final TaplusModule taplusBridgeModule = this.module;
		((XposedModule) taplusBridgeModule).log(Log.WARN, "TaplusBridge", "drag stage=" + str + " exception=" + exc.getClass().getSimpleName());
	}

	/**
	 * Checks run in a fixed order and the first failure decides the logged reason. iBinder must be
	 * non-null because equals is called on it, and i is compared with the int read through
	 * sourceField.
	 */
	public final boolean isDragValid(final Object obj, final IBinder iBinder, final int i) throws IllegalAccessException, InvocationTargetException {
		if (obj == null) {
			logRejected("no_state");
			return false;
		} else if (!this.activeField.getBoolean(obj)) {
			logRejected("state_ended");
			return false;
		} else if (!iBinder.equals(this.tokenField.get(obj))) {
			logRejected("token_changed");
			return false;
		} else if (this.sourceField.getInt(obj) != i) {
			logRejected("source_changed");
			return false;
		} else {
			final LensHookManager dragStateMethodCache = this.stateFields;
			final Method method = (Method) dragStateMethodCache.displayIdMethod;
			final Object displayContent = ((Field) dragStateMethodCache.displayContentField).get(obj);
			final Field obj2 = (Field) dragStateMethodCache.dragState;
			Object otherDisplayContent;
			// When LensHookManager exposes no dragState field, the state's own display content is
			// used for both checks.
			if (obj2 == null) {
				otherDisplayContent = displayContent;
			} else {
				otherDisplayContent = obj2.get(obj);
			}
			// Both display contents must be present and both must report display id 0 through
			// displayIdMethod, so a drag on any other display is rejected.
			if (displayContent != null && otherDisplayContent != null && ((Integer) method.invoke(displayContent)).intValue() == 0 && ((Integer) method.invoke(otherDisplayContent)).intValue() == 0) {
				return true;
			}
			logRejected("non_main_display");
			return false;
		}
	}
}
