/*
 * Runs a per-frame function when Choreographer fires and forwards the outcome to a sink. On
 * success it forwards the return value, and on any Throwable it forwards a FailureResult wrapping
 * it. The sink is resumed once per doFrame call.
 */
package unnamed;

import android.view.Choreographer;

public final class FrameResultCallback implements Choreographer.FrameCallback {
    public final ResultSink sink;
    public final ContentBuilder onFrame;

    public FrameResultCallback(ResultSink sink, FrameHost frameHost, ContentBuilder onFrame) {
        this.sink = sink;
        this.onFrame = onFrame;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long frameTimeNanos) {
        Object result;
        ContentBuilder onFrame = this.onFrame;
        try {
            result = onFrame.invoke(frameTimeNanos);
        } catch (Throwable th) {
            result = new FailureResult(th);
        }
        this.sink.resume(result);
    }
}
