/*
 * AttachableBase subtype that holds only a mutable Lifecycle2 delegate reference.
 */
package unnamed;

public final class ScrollSnapNode extends AttachableBase
{
    public Lifecycle2 delegate;
}
