/*
 * Does all its work in the static initialiser. It sets RECOVERY_FLAG to 0, builds a
 * StackTraceElement from the top frame of a new exception, and resolves two class names with
 * getCanonicalName. Each lookup is wrapped so that a Throwable becomes a ResultFailure, and a
 * failed lookup falls back to a fixed Kotlin class name.
 */
package unnamed;

public abstract class CoroutineDebugInfo {
    public static final int RECOVERY_FLAG;

    static {
        RECOVERY_FLAG = 0;
        Throwable throwable = new Exception();
        String string = ActionRunner.class.getSimpleName();
        // The exception is created in this initialiser, so element 0 of its stack trace is this
        // initialiser's own frame.
        StackTraceElement stackTraceElement = throwable.getStackTrace()[0];
        new StackTraceElement("_COROUTINE.".concat(string), "_", stackTraceElement.getFileName(), stackTraceElement.getLineNumber());
        Object object;
        try {
            object = ContinuationCore.class.getCanonicalName();
        } catch (Throwable e) {
            object = new ResultFailure(e);
        }
        String baseName = (String) (ResultUtils.failureOf(object) != null ? "kotlin.coroutines.jvm.internal.BaseContinuationImpl"
                : object);
        Object object2;
        try {
            object2 = CoroutineDebugInfo.class.getCanonicalName();
        } catch (Throwable e) {
            object2 = new ResultFailure(e);
        }
        String recoveryName = (String) (ResultUtils.failureOf(object2) != null ? "kotlinx.coroutines.internal.StackTraceRecoveryKt"
                : object2);
    }
}
