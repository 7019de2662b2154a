/*
 * Continuation for a suspended FrameHost.withFrame call: resume stores the result, sets the top
 * bit of label and returns whatever withFrame returns.
 */
package unnamed;

public final class ResumeContinuation3 extends ContinuationImpl {
    public ContentBuilder block;
    public Object result;
    public int label;
    public final FrameHost owner;

    public ResumeContinuation3(FrameHost frameHost, Continuation continuation) {
        super(continuation);
        this.owner = frameHost;
    }

    @Override
    public final Object resume(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.withFrame(null, this);
    }
}
