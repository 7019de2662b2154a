package unnamed;

import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * One class with three roles chosen by constructor. Fields are Object-typed and cast at use, so
 * each method works only on instances built by its matching constructor. Only the reflection role
 * (system_server's DragState) is built; the session and Lens panel roles stay in
 * src/outside-build/java/unnamed/LensHookManager.java until the Lens host hooks are built.
 */
public final class LensHookManager {
    public final Object dragState;
    public final Object dragInProgressField;
    public final Object tokenField;
    public final Object uidField;
    public final Object displayIdMethod;
    public final Object displayContentField;
    public Object mode;

    /**
     * Reflection role: throws DragContractException naming the first member whose type differs from
     * the expected one.
     */
    public LensHookManager(Class dragStateClass) throws DragContractException {
        tokenField = DragStateHook.requireField(dragStateClass, "mToken");
        uidField = DragStateHook.requireField(dragStateClass, "mUid");
        dragInProgressField = DragStateHook.requireField(dragStateClass, "mDragInProgress");
        if(!IBinder.class.isAssignableFrom(((Field) tokenField).getType())) {
            throw new DragContractException("type", "mToken", null);
        }
        if(((Field) uidField).getType() != int.class) {
            throw new DragContractException("type", "mUid", null);
        }
        if(((Field) dragInProgressField).getType() != boolean.class) {
            throw new DragContractException("type", "mDragInProgress", null);
        }

        // The presence of mCurrentDisplayContent selects the "split" layout, where
        // mStartDragDisplayContent is required. In legacy it is optional and may be null.
        boolean split = DragStateHook.findField(dragStateClass, "mCurrentDisplayContent") != null;
        displayContentField = DragStateHook.requireField(dragStateClass, split ? "mCurrentDisplayContent" : "mDisplayContent");
        dragState = split ? DragStateHook.requireField(dragStateClass, "mStartDragDisplayContent")
                : DragStateHook.findField(dragStateClass, "mStartDragDisplayContent");
        // If present, it must be an instance field of the same type as the display content field.
        if(dragState != null &&
           (Modifier.isStatic(((Field) dragState).getModifiers()) || ((Field) dragState).getType() != ((Field) displayContentField).getType())) {
            throw new DragContractException("type", "mStartDragDisplayContent", null);
        }
        // getDisplayId is looked up on the display content's type and must be an instance method
        // returning int.
        displayIdMethod = DragStateHook.requireMethod(((Field) displayContentField).getType(), "getDisplayId");
        if(Modifier.isStatic(((Method) displayIdMethod).getModifiers()) || ((Method) displayIdMethod).getReturnType() != int.class) {
            throw new DragContractException("type", "getDisplayId", null);
        }
        mode = split ? "split" : "legacy";
    }

}
