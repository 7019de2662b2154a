/*
 * Validates through reflection that a drag-state class has the expected fields and display
 * accessor, and picks the split or legacy layout. For the Lens card, it resolves two view fields
 * and two static panel methods, then hooks the host's foreground, keyboard, card and extension
 * methods. In the card role the same Object fields are reused: dragState holds a weak map from
 * each card view to its LensPanel, and dragInProgressField holds the module used for hooking.
 * findOrCreate hands out one panel per card view under this object's lock, and notifyListeners
 * tells each live panel to drop its session. Failures leave the constructors as the original
 * throwable through sneakyThrow.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.github.libxposed.api.XposedInterface;
import io.github.libxposed.api.XposedModule;
import io.github.quadarex.taplusbridge.hook.TaplusModule;

import java.lang.ref.WeakReference;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * One class with three roles chosen by constructor. Fields are Object-typed and cast at use, so
 * each method works only on instances built by its matching constructor. The reflection role
 * (system_server's DragState) and the Lens panel role (the host's image card) are built; the
 * session role stays in src/outside-build/java/unnamed/LensHookManager.java.
 */
public final class LensHookManager {
    /**
     * Reflection role: the mStartDragDisplayContent Field, which may be null on the legacy layout.
     * Card role: the WeakHashMap from card view to a WeakReference of its LensPanel.
     */
    public final Object dragState;
    /**
     * Reflection role: the boolean mDragInProgress Field. Card role: the TaplusModule that
     * installHooks uses to hook.
     */
    public final Object dragInProgressField;
    /**
     * Reflection role: the mToken Field, typed IBinder or a subtype. Card role: the card's
     * mRecognizeObject TextView Field.
     */
    public final Object tokenField;
    /**
     * Reflection role: the int mUid Field. Card role: the card's mImageGroup RelativeLayout Field.
     */
    public final Object uidField;
    /**
     * Reflection role: the instance getDisplayId Method returning int. Card role: the panel's
     * static getBitmap Method returning Bitmap.
     */
    public final Object displayIdMethod;
    /**
     * Reflection role: the mCurrentDisplayContent or mDisplayContent Field. Card role: the panel's
     * static getInjectorPackage Method returning String.
     */
    public final Object displayContentField;
    /**
     * The reflection role stores the string split or legacy here. The card role leaves it null
     * until isMiuiExtensionInstalled caches a Boolean in it.
     */
    public Object mode;

    /**
     * Reflection role: throws DragContractException naming the first member whose type differs from
     * the expected one.
     */
    public LensHookManager(Class dragStateClass) throws DragContractException {
        tokenField = DragStateHook.requireField(dragStateClass, "mToken");
        uidField = DragStateHook.requireField(dragStateClass, "mUid");
        dragInProgressField = DragStateHook.requireField(dragStateClass, "mDragInProgress");
        // isAssignableFrom accepts IBinder itself or any subtype, whereas mUid and mDragInProgress
        // must be exactly the primitive types, so a boxed Integer or Boolean field fails.
        if(!IBinder.class.isAssignableFrom(((Field) tokenField).getType())) {
            throw new DragContractException("type", "mToken", null);
        }
        if(((Field) uidField).getType() != int.class) {
            throw new DragContractException("type", "mUid", null);
        }
        if(((Field) dragInProgressField).getType() != boolean.class) {
            throw new DragContractException("type", "mDragInProgress", null);
        }

        // The presence of mCurrentDisplayContent decides the layout. When it is found, it and
        // mStartDragDisplayContent are both required; otherwise mDisplayContent is used and
        // mStartDragDisplayContent is optional, so dragState may stay null.
        boolean split = DragStateHook.findField(dragStateClass, "mCurrentDisplayContent") != null;
        displayContentField = DragStateHook.requireField(dragStateClass, split ? "mCurrentDisplayContent" : "mDisplayContent");
        dragState = split ? DragStateHook.requireField(dragStateClass, "mStartDragDisplayContent")
                : DragStateHook.findField(dragStateClass, "mStartDragDisplayContent");
        // When present, the start-display field must be an instance field of exactly the same type
        // as the chosen display-content field, so the single getDisplayId Method resolved below
        // fits both.
        if(dragState != null &&
           (Modifier.isStatic(((Field) dragState).getModifiers()) || ((Field) dragState).getType() != ((Field) displayContentField).getType())) {
            throw new DragContractException("type", "mStartDragDisplayContent", null);
        }
        // getDisplayId is looked up on the declared type of the display-content field, not on any
        // runtime subclass, and must be an instance method returning int.
        displayIdMethod = DragStateHook.requireMethod(((Field) displayContentField).getType(), "getDisplayId");
        if(Modifier.isStatic(((Method) displayIdMethod).getModifiers()) || ((Method) displayIdMethod).getReturnType() != int.class) {
            throw new DragContractException("type", "getDisplayId", null);
        }
        mode = split ? "split" : "legacy";
    }

    /**
     * Card role: lens is the class holding the two card fields, and panel is the class holding the
     * static bitmap and source-package getters. Each getter must be static with the exact return
     * type; on a mismatch the contract name is reported, and throwing null raises a
     * NullPointerException that the catch rethrows. mode is not assigned here, so it starts null.
     */
    public LensHookManager(TaplusModule module, Class lens, Class panel) throws ReflectiveOperationException {
        try {
            dragState = new WeakHashMap();
            dragInProgressField = module;
            tokenField = findLensField(lens, "mRecognizeObject", TextView.class);
            uidField = findLensField(lens, "mImageGroup", RelativeLayout.class);
            displayIdMethod = panel.getDeclaredMethod("getBitmap");
            if(!Modifier.isStatic(((Method) displayIdMethod).getModifiers()) || ((Method) displayIdMethod).getReturnType() != Bitmap.class) {
                ContractReporter.report("lens_bitmap_contract");
                throw null;
            }
            ((Method) displayIdMethod).setAccessible(true);
            displayContentField = panel.getDeclaredMethod("getInjectorPackage");
            if(!Modifier.isStatic(((Method) displayContentField).getModifiers()) || ((Method) displayContentField).getReturnType() != String.class) {
                ContractReporter.report("lens_source_contract");
                throw null;
            }
            ((Method) displayContentField).setAccessible(true);
        } catch(Throwable thrown) {
            // Everything thrown is rethrown as is, including NoSuchMethodException and the
            // unchecked rethrows from findLensField, despite the narrower throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the accessible instance field only when it is declared directly on clazz and its
     * type equals type exactly; a subtype or a static field fails. For fieldName mImageGroup the
     * failure message is lens_mImageGroup_contract. Any exception, including NoSuchFieldException
     * for an absent field, leaves unchecked.
     */
    public static Field findLensField(Class clazz, String fieldName, Class type) {
        try {
            Field declaredField = clazz.getDeclaredField(fieldName);
            if(Modifier.isStatic(declaredField.getModifiers()) || declaredField.getType() != type) {
                throw new NoSuchFieldException("lens_" + fieldName + "_contract");
            }
            declaredField.setAccessible(true);
            return declaredField;
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Copies the panel references under the lock, then calls invalidateSession outside it.
     * findOrCreate, which adds to the same map under this monitor, is therefore not held up by the
     * callbacks, and the map is never iterated while it changes. Cleared references are skipped.
     */
    public void notifyListeners() {
        ArrayList<WeakReference<LensPanel>> weakReferences;
        synchronized (this) {
            weakReferences = new ArrayList<>(((WeakHashMap) dragState).values());
        }

        for(WeakReference<LensPanel> weakReference : weakReferences) {
            LensPanel dragVisual = weakReference.get();
            if(dragVisual != null) {
                dragVisual.invalidateSession();
            }
        }
    }

    /**
     * Card role only; the module is taken from dragInProgressField. Each hook gets a distinct id.
     * LensHookAction receives selectors 4 and 5. LensHooker receives this manager with selector 0
     * for refresh and updateLayout, 1 for onClick, 2 for the three extension lifecycle methods and
     * 3 for setBitmap. A failed lookup part way stops the remaining hooks, and the earlier ones
     * stay installed.
     */
    public void installHooks(Class image, Class extension, Class taskService) throws ReflectiveOperationException {
        try {
            XposedModule module = (TaplusModule) dragInProgressField;

            Method method = taskService.getDeclaredMethod("onForegroundActivitiesChanged", int.class, int.class, boolean.class);
            module.hook(method)
                    .setId("taplusbridge:lens-interaction-foreground")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new LensHookAction(4));

            method = extension.getDeclaredMethod("quitByDefault", String.class, boolean.class, boolean.class);
            module.hook(method)
                    .setId("taplusbridge:lens-interaction-keyboard")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new LensHookAction(5));

            for(String methodName : new String[]{"refresh", "updateLayout"}) {
                method = image.getDeclaredMethod(methodName);
                module.hook(method)
                        .setId("taplusbridge:lens-" + methodName)
                        .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                        .intercept(new LensHooker(this, 0));
            }

            method = image.getDeclaredMethod("onClick", View.class);
            module.hook(method)
                    .setId("taplusbridge:lens-click")
                    .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                    .intercept(new LensHooker(this, 1));

            for(String methodName : new String[]{"onStartPick", "cancelTask", "onDestroy"}) {
                method = extension.getDeclaredMethod(methodName);
                module.hook(method)
                        .setId("taplusbridge:lens-" + methodName)
                        .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                        .intercept(new LensHooker(this, 2));
            }

            // setBitmap is hooked only when it is static. An instance setBitmap is reported as a
            // contract breach, and the method then returns normally with every earlier hook
            // installed.
            method = extension.getDeclaredMethod("setBitmap", Bitmap.class);
            if(Modifier.isStatic(method.getModifiers())) {
                module.hook(method)
                        .setId("taplusbridge:lens-change-image")
                        .setExceptionMode(XposedInterface.ExceptionMode.PROTECTIVE)
                        .intercept(new LensHooker(this, 3));
                return;
            }
            ContractReporter.report("lens_set_bitmap_contract");
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Reads both card fields from view, so view must be an instance of the lens class or Field.get
     * throws IllegalArgumentException. Returns null unless mRecognizeObject holds a TextView and
     * mImageGroup holds a RelativeLayout; a null in either field fails instanceof.
     */
    public synchronized LensPanel findOrCreate(View view) throws IllegalAccessException {
        Object obj = ((Field) tokenField).get(view);
        if(obj instanceof TextView) {
            TextView textView = (TextView) obj;
            obj = ((Field) uidField).get(view);

            if(obj instanceof RelativeLayout) {
                LensPanel value = null;
                // A missing entry and a reference whose panel was collected both lead to a new
                // panel replacing the entry. Otherwise the existing panel is reused, so repeated
                // calls for one view return the same object while it is alive.
                WeakReference weakReference = (WeakReference) ((WeakHashMap) dragState).get(view);
                if(weakReference != null) {
                    value = (LensPanel) weakReference.get();
                }
                if(value == null) {
                    value = new LensPanel(view,
                            textView,
                            new ReflectiveSupplier(this, 0),
                            new ReflectiveSupplier(this, 1));
                    ((WeakHashMap) dragState).put(view, new WeakReference<>(value));
                }
                return value;
            }
        }
        return null;
    }

    /**
     * A Boolean cached in mode answers later calls directly. It is written only after a successful
     * package lookup, so a missing package or a runtime failure returns false and is retried on
     * the next call. The version check receives both versionName and the long version code.
     */
    public boolean isMiuiExtensionInstalled(Context context) {
        Boolean b = (Boolean) mode;
        if(b != null) {
            return b;
        }
        Boolean supported;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.miui.contentextension", 0);
            supported = PackageNames.isSupportedVersion(packageInfo.versionName, packageInfo.getLongVersionCode());
            mode = supported;
        } catch(PackageManager.NameNotFoundException | RuntimeException ex) {
            return false;
        }
        return supported;
    }

    // Rethrows checked reflection exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, and the erased cast lets the
        // original throwable pass unchanged. The return type lets callers write throw
        // sneakyThrow(...) so the compiler treats that branch as ending.
        throw (T) thrown;
    }
}
