/*
 * SizeProvider that forwards every min and max query to the provider held in a mutable state made
 * by LensPayloadUtils.createMutableState. Each call reads the state's current value, so whichever
 * provider it holds at that moment gives the answer. The getClass calls reject null arguments with
 * a NullPointerException before anything is forwarded.
 */
package unnamed;

public final class LazyProxy implements SizeProvider {
    public final ParcelableMutableState lazyDelegate;

    public LazyProxy(SizeProvider sizeProvider) {
        sizeProvider.getClass();
        this.lazyDelegate = LensPayloadUtils.createMutableState(sizeProvider);
    }

    @Override // unnamed.SizeProvider
    public final int maxHeight(Modifier2 modifier, LayoutDirection layoutDirection) {
        modifier.getClass();
        layoutDirection.getClass();
        return ((SizeProvider) this.lazyDelegate.getValue()).maxHeight(modifier, layoutDirection);
    }

    @Override // unnamed.SizeProvider
    public final int maxWidth(Modifier2 modifier) {
        modifier.getClass();
        return ((SizeProvider) this.lazyDelegate.getValue()).maxWidth(modifier);
    }

    @Override // unnamed.SizeProvider
    public final int minHeight(Modifier2 modifier, LayoutDirection layoutDirection) {
        modifier.getClass();
        layoutDirection.getClass();
        return ((SizeProvider) this.lazyDelegate.getValue()).minHeight(modifier, layoutDirection);
    }

    @Override // unnamed.SizeProvider
    public final int minWidth(Modifier2 modifier) {
        modifier.getClass();
        return ((SizeProvider) this.lazyDelegate.getValue()).minWidth(modifier);
    }
}
