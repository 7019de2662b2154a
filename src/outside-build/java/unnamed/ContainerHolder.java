/*
 * Insets holder whose apply does nothing and whose setInsets only delegates to the superclass.
 */
package unnamed;

public class ContainerHolder extends BaseContainerHolder
{
    public ContainerHolder() {
    }
    
    public ContainerHolder(final InsetsCompat fromWindowInsetsCompat) {
        super(fromWindowInsetsCompat);
        // refresh is called on the insets implementation only after the superclass constructor has
        // run with the same object.
        fromWindowInsetsCompat.impl.refresh();
    }
    
    @Override
    public void apply(final InsetsCompat insetsCompat) {
    }
    
    @Override
    public void setInsets(final int type, final ImmutableInsets insets) {
        super.setInsets(type, insets);
    }
}
