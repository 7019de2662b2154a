/*
 * Holds an owner and a LazyTask whose function is a ListenerHolder built from tag 22 and this
 * holder.
 */
package unnamed;

public final class LazyTextHolder {

    public final LazyTask lazyTask;

    public final TaggedRunnable owner;

    public LazyTextHolder(final TaggedRunnable taggedRunnable) {
        this.owner = taggedRunnable;
        ListenerHolder function = new ListenerHolder(22, this);
        this.lazyTask = new LazyTask(function);
    }
}
