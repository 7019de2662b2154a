/*
 * Forwards both handwriting-gesture calls to the receiver held by HandwritingBase, and does
 * nothing when that receiver is null.
 */
package unnamed;

import android.os.CancellationSignal;
import android.view.inputmethod.HandwritingGesture;
import android.view.inputmethod.PreviewableHandwritingGesture;

import java.util.concurrent.Executor;
import java.util.function.IntConsumer;

public final class HandwritingDelegate extends HandwritingBase {

    public HandwritingDelegate(HandwritingReceiver receiver, Session session) {
        super(receiver, session);
    }

	@Override
	public final void performHandwritingGesture(HandwritingGesture handwritingGesture, Executor executor, IntConsumer intConsumer) {
		// The receiver is read once into a local, so the null check and the call see the same
		// reference; without a receiver the IntConsumer is never called.
		HandwritingReceiver handwritingReceiver = this.receiver;
		if (handwritingReceiver != null) {
			handwritingReceiver.performHandwritingGesture(handwritingGesture, executor, intConsumer);
		}
	}

    @Override
    public final boolean previewHandwritingGesture(PreviewableHandwritingGesture previewableHandwritingGesture, CancellationSignal cancellationSignal) {
        HandwritingReceiver handwritingReceiver = this.receiver;

        // Without a receiver the preview reports false; otherwise the receiver's answer is
        // returned unchanged.
        boolean z = false;
        if (handwritingReceiver != null) {
            z = handwritingReceiver.previewHandwritingGesture(previewableHandwritingGesture, cancellationSignal);
        }
        return z;
    }
}
