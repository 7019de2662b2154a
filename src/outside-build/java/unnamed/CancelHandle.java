/*
 * Pairs a kind code with a target object, and only toString depends on the kind. Kind 0 treats the
 * target as a ContentBuilder and prints its simple class name plus this handle's hex identity.
 * Every other kind prints the target itself inside "DisposeOnCancel[...]".
 */
package unnamed;

public final class CancelHandle implements CancelCallback
{
    public final int kind;
    public final Object target;
    
    public CancelHandle(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final String toString() {
        switch (this.kind) {
            default: {
                final StringBuilder sb = new StringBuilder("DisposeOnCancel[");
                sb.append(this.target);
                sb.append(']');
                return sb.toString();
            }
            case 0: {
                final StringBuilder sb2 = new StringBuilder("CancelHandler.UserSupplied[");
                // Kind 0 requires the target to be a ContentBuilder; any other target makes this
                // cast throw ClassCastException.
                sb2.append(((ContentBuilder)this.target).getClass().getSimpleName());
                sb2.append('@');
                sb2.append(BinderParamNames.hexIdentity((Object)this));
                sb2.append(']');
                return sb2.toString();
            }
        }
    }
}
