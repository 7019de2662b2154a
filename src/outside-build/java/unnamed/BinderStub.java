package unnamed;

import android.os.Binder;

/**
 * Binder stub base implementation for service communication.
 */
public abstract class BinderStub extends Binder implements StubInterface {

    /**
     * Constant zero, exposed as the first transaction code value.
     */
    public static final int firstTransaction = 0;
}
