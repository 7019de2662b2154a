/*
 * Writes a byte array to a ParcelFileDescriptor output stream once and then releases everything.
 * The constructor schedules a TaggedRunnable on TimedStreamIo.timeoutExecutor to fire after 5000
 * ms. run() writes the pending bytes through TimedStreamIo.writeWithTimeout and always ends in
 * close(), which zeroes the bytes, closes the stream and cancels that scheduled task.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TimedOutputCloser implements Runnable, Closeable {
    public final ParcelFileDescriptor.AutoCloseOutputStream stream;
    public final ScheduledFuture future;
    public byte[] data;

    public TimedOutputCloser(ParcelFileDescriptor.AutoCloseOutputStream stream, byte[] data) {
        this.stream = stream;
        this.data = data;
        this.future = TimedStreamIo.timeoutExecutor.schedule(new TaggedRunnable(5, this), 5000L, TimeUnit.MILLISECONDS);
    }

    // Wipes the pending data, closes the stream and cancels the scheduled task.
    @Override
    public final void close() {
        // data is cleared under the same lock that run() reads it with, so a run() that starts
        // after close() sees null and writes nothing.
        synchronized(this) {
            byte[] bytes = this.data;
            if(bytes != null) {
                Arrays.fill(bytes, (byte) 0);
            }
            this.data = null;
        }
        ParcelFileDescriptor.AutoCloseOutputStream stream = this.stream;
        ScheduledThreadPoolExecutor executor = TimedStreamIo.timeoutExecutor;
        try {
            stream.close();
        }
        catch(IOException ignored) {
        }
        // cancel(false) does not interrupt the scheduled task if it is already running.
        this.future.cancel(false);
    }

    @Override
    public final void run() {
        byte[] bytes;
        synchronized(this) {
            bytes = this.data;
        }
        if(bytes == null) {
            return;
        }
        try {
            TimedStreamIo.writeWithTimeout(this.stream, bytes);
        }
        catch(IOException ignored) {
            return;
        }
        finally {
            this.close();
        }
    }
}
