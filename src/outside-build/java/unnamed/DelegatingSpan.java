/*
 * Wraps a parent TextSpan and keeps its own start and end anchors, resolved against the parent's.
 * Style, length, node count, layout, info, flush, apply and depth are forwarded to the parent, or
 * to SpanDefaults.EMPTY when the parent is null. Slicing and layout depend on linkStart. When it
 * is set, the resolved start goes straight to the parent; when it is clear, the parent is asked
 * with no start and this span's start is applied on top. drawTo, reset, finish, setStyle and
 * setLength call ErrorLogger.fail and then throw.
 */
package unnamed;

public final class DelegatingSpan extends TextSpan
{
    public final TextSpan delegate;
    public final boolean linkStart;
    public final boolean propagateCancel;
    public ContentBuilder currentStart;
    public ContentBuilder currentEnd;
    public final long creationTime;
    
    public DelegatingSpan(final TextSpan parent, final ContentBuilder startBuilder, final ContentBuilder endBuilder, final boolean linkStart, final boolean propagateCancel) {
        // The super arguments are computed before any field exists, which is why the start and end
        // helpers are static. The id set is empty and the first argument is zero.
        super(0L, SpanIdSet.EMPTY, resolveStart(parent, startBuilder, linkStart), resolveEnd(parent, endBuilder));
        this.delegate = parent;
        this.linkStart = linkStart;
        this.propagateCancel = propagateCancel;
        // The anchors that super resolved are copied into the mutable currentStart and currentEnd,
        // which back getStart, getEnd and getStartAnchor.
        this.currentStart = super.start;
        this.currentEnd = super.end;
        this.creationTime = Timestamps.now();
    }
    
    private static ContentBuilder resolveStart(final TextSpan textSpan, final ContentBuilder contentBuilder, final boolean linkStart) {
        final SpanSettings settings = SpanDefaults.SETTINGS;
        ContentBuilder startAnchor;
        // A null parent, or a parent without a start anchor, falls back to the empty span's start
        // before it is combined with the builder and linkStart.
        if (textSpan == null || (startAnchor = textSpan.getStartAnchor()) == null) {
            startAnchor = SpanDefaults.EMPTY.start;
        }
        return SpanDefaults.resolveStart(contentBuilder, startAnchor, linkStart);
    }
    
    private static ContentBuilder resolveEnd(final TextSpan textSpan, final ContentBuilder contentBuilder) {
        ContentBuilder end;
        // A null parent, or a parent without an end, falls back to the empty span's end.
        if (textSpan == null || (end = textSpan.getEnd()) == null) {
            end = SpanDefaults.EMPTY.end;
        }
        return SpanDefaults.resolveEnd(contentBuilder, end);
    }
    
    @Override
    public void drawTo(final ScatterSetStorage scatterSetStorage) {
        ErrorLogger.fail();
        throw null;
    }
    
    @Override
    public TextSpan sliceSpan(final ContentBuilder newStart, final ContentBuilder newEnd) {
        final ContentBuilder resolveStart = SpanDefaults.resolveStart(newStart, this.currentStart, true);
        final ContentBuilder resolveEnd = SpanDefaults.resolveEnd(newEnd, this.currentEnd);
        // Unlinked: the parent is sliced on the end only, and this span's resolved start is
        // reapplied through a new unlinked wrapper whose markUsed reaches that slice. Linked: the
        // parent performs the whole slice.
        if (!this.linkStart) {
            final TextSpan sliceSpan = this.getDelegate().sliceSpan(null, resolveEnd);
            return new DelegatingSpan(sliceSpan, resolveStart, resolveEnd, false, true);
        }
        return this.getDelegate().sliceSpan(resolveStart, resolveEnd);
    }
    
    /**
     * Maps a null parent to SpanDefaults.EMPTY, so the forwarding methods that use this need no
     * null check.
     */
    public TextSpan getDelegate() {
        TextSpan empty = this.delegate;
        if (empty == null) {
            empty = SpanDefaults.EMPTY;
        }
        return empty;
    }
    
    @Override
    public void markUsed() {
        // Always marks this span. The real parent is marked only when propagateCancel was set, and
        // a null parent is skipped rather than EMPTY being marked.
        this.used = true;
        if (this.propagateCancel) {
            final TextSpan delegate = this.delegate;
            if (delegate != null) {
                delegate.markUsed();
            }
        }
    }
    
    @Override
    public SpanIdSet getStyle() {
        return this.getDelegate().getStyle();
    }
    
    @Override
    public ContentBuilder getStart() {
        return this.currentStart;
    }
    
    @Override
    public boolean isEmpty() {
        return this.getDelegate().isEmpty();
    }
    
    @Override
    public long getLength() {
        return this.getDelegate().getLength();
    }
    
    @Override
    public int getNodeCount() {
        return this.getDelegate().getNodeCount();
    }
    
    @Override
    public ContentBuilder getEnd() {
        return this.currentEnd;
    }
    
    @Override
    public void reset() {
        ErrorLogger.fail();
        throw null;
    }
    
    @Override
    public void finish() {
        ErrorLogger.fail();
        throw null;
    }
    
    @Override
    public void flush() {
        this.getDelegate().flush();
    }
    
    @Override
    public void apply(final WriteSet set) {
        this.getDelegate().apply(set);
    }
    
    @Override
    public void setStyle(final SpanIdSet set) {
        ErrorLogger.fail();
        throw null;
    }
    
    @Override
    public void setLength(final long length) {
        ErrorLogger.fail();
        throw null;
    }
    
    @Override
    public void setDepth(final int depth) {
        this.getDelegate().setDepth(depth);
    }
    
    @Override
    public Snapshot layoutFor(final ContentBuilder contentBuilder) {
        // Follows the same linkStart rule as sliceSpan: unlinked asks the parent for a layout with
        // no start and wraps that layout with this span's resolved start.
        final ContentBuilder resolveStart = SpanDefaults.resolveStart(contentBuilder, this.currentStart, true);
        if (!this.linkStart) {
            final TextSpan delegate = this.getDelegate();
            return SpanDefaults.wrapLayout(delegate.layoutFor(null), resolveStart, true);
        }
        return this.getDelegate().layoutFor(resolveStart);
    }
    
    @Override
    public MathUtils2 getInfo() {
        return this.getDelegate().getInfo();
    }
    
    @Override
    public ScatterSetStorage getLayout() {
        return this.getDelegate().getLayout();
    }
    
    /**
     * Returns the same value as getStart, so a DelegatingSpan wrapping this one resolves its start
     * against currentStart.
     */
    @Override
    public ContentBuilder getStartAnchor() {
        return this.currentStart;
    }
}
