package unnamed;

/**
 * Binds a position source to a TaggedHolder2 while attached: onAttach registers this object as the
 * holder's primary, and onDetach clears it. resolve keeps the last non-null Offset, so callers get
 * a stable value while detached or when the source yields nothing.
 */
public final class AttachableHolder extends AttachableBase implements DelegatingNode2, Handler2 {
    public NodeRef node;
    public TaggedHolder2 holder;
    public ContentBuilder left;
    public ContentBuilder right;
    public ContentBuilder source;
    /**
     * Created once per instance from a CallableTask bound to this object, and read lazily by
     * getStore.
     */
    public final Lazy2 lazyCache;
    public Offset cachedValue;

    public AttachableHolder(TaggedHolder2 holder, ContentBuilder left, ContentBuilder right, ContentBuilder source) {
        this.holder = holder;
        this.left = left;
        this.right = right;
        this.source = source;
        this.lazyCache = LensPayloadUtils.createScopedState(new CallableTask(10, this));
        this.cachedValue = Offset.EMPTY;
    }

    @Override
    public final void onAttach() {
        holder.secondary = AttachState.Attached;
        holder.primary = this;
    }

    @Override
    public final void onDetach() {
        holder.secondary = AttachState.Detached;
        holder.primary = null;
    }

    @Override
    public final long getSize(Key key) {
        return resolve(key).packedValue();
    }

    @Override
    public final Offset resolve(Key key) {
        // Before attach and after detach the source is not called; the last cached Offset,
        // initially Offset.EMPTY, is returned.
        if (!attached) return cachedValue;
        
        Offset offset = (Offset) source.invoke(key);
        if (offset == null) return cachedValue;
        
        cachedValue = offset;
        return offset;
    }

    @Override
    public final Store getStore() {
        return (Store) lazyCache.getValue();
    }
}
