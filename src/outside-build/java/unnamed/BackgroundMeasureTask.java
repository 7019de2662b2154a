/*
 * Measures text inside an isolated mutable snapshot so the measurement's state writes commit
 * together. Inside a trace section, it makes a mutable child of the current snapshot current. It
 * resolves the root against the constraints and runs TextMeasureHelper's prepare and measure with
 * empty lists, then restores the previous snapshot. Only then does it apply and dispose the child.
 * On failure it disposes the child without applying it and rethrows.
 */
package unnamed;

import android.os.Trace;

public final class BackgroundMeasureTask implements Runnable {
    public final LayoutDirection constraints;
    public final Modifier2 callback;
    public final boolean singleLine;
    public final Alignment2 root;
    public final TextStyleSpec style;
    public final String text;

    public BackgroundMeasureTask(Alignment2 root, LayoutDirection cffInstructions, String text, Modifier2 callback, TextStyleSpec style, boolean singleLine) {
        this.root = root;
        this.constraints = cffInstructions;
        this.text = text;
        this.callback = callback;
        this.style = style;
        this.singleLine = singleLine;
    }

    @Override
    public final void run() {
        Alignment2 localRoot = this.root;
        LayoutDirection localConstraints = this.constraints;
        String localText = this.text;
        Modifier2 localCallback = this.callback;
        TextStyleSpec localStyle = this.style;
        boolean localSingleLine = this.singleLine;

        Trace.beginSection("BackgroundTextMeasurement");
        try {
            // A mutable child can only be made when the current snapshot is a DeliverTask. Any
            // other kind leads to IllegalStateException.
            Snapshot previousSnapshot = SnapshotState.current();
            DeliverTask mutableSnapshot = null;

            if (previousSnapshot instanceof DeliverTask deliverTask) {
                mutableSnapshot = deliverTask.createMutable(null, null);
            }
            if (mutableSnapshot == null) {
                throw new IllegalStateException("Cannot create a mutable snapshot of an read-only snapshot");
            }

            try {
                // makeCurrent returns the snapshot it replaced. The finally block restores it, so
                // the thread's current snapshot is back to the original even when measuring
                // throws.
                Snapshot previous = mutableSnapshot.makeCurrent();
                try {
                    Alignment2 resolved = Constraint.resolve(localRoot, localConstraints);

                    TextMeasureHelper measureHelper = new TextMeasureHelper(
                        localText,
                        resolved,
                        EmptyList.INSTANCE,
                        EmptyList.INSTANCE,
                        localStyle,
                        localCallback,
                        localSingleLine
                    );

                    measureHelper.prepare();
                    measureHelper.measure();
                } finally {
                    Snapshot.restoreCurrent(previous);
                }
            } catch (Throwable t) {
                // Discard the snapshot when measuring fails
                mutableSnapshot.dispose();
                // The rethrow skips apply below, so a failed measurement leaves no state behind.
                throw t;
            }

            try {
                // check runs on the apply result. dispose follows whether or not check throws.
                mutableSnapshot.apply().check();
            } finally {
                mutableSnapshot.dispose();
            }
        } finally {
            // In the outer finally, so beginSection is always paired, even when the snapshot could
            // not be created.
            Trace.endSection();
        }
    }
}
