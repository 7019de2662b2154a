/*
 * Caps the bytes written to a wrapped FileOutputStream at 8 MiB (8,388,608), counting each
 * accepted write in bytesWritten. A write that would pass the cap, or one with a negative length,
 * writes nothing and goes to TransferFunction.throwIoException with "image_size". close and flush
 * pass straight to the wrapped stream.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class LimitedFileOutputStream extends OutputStream {

    public long bytesWritten;
    public final FileOutputStream stream;
    public final long maxBytes;

    public LimitedFileOutputStream(FileOutputStream stream) {
        this.stream = stream;
        maxBytes = 8L * 1024L * 1024L;
    }

    @Override
    public final void close() throws IOException {
        stream.close();
    }

    @Override
    public final void flush() throws IOException {
        stream.flush();
    }

    @Override
    public final void write(byte[] buffer, int offset, int length) throws IOException {
        if (length >= 0) {
            long count = length;
            // The check runs before writing, so an over-cap call is refused whole: with 8,388,600
            // bytes counted, a 10-byte write sums to 8,388,610 and no part of it is written.
            if (bytesWritten + count <= maxBytes) {
                stream.write(buffer, offset, length);
                bytesWritten += count;
                return;
            }
        }
        TransferFunction.throwIoException("image_size");
    }

    @Override
    public final void write(int value) throws IOException {
        if (bytesWritten < maxBytes) {
            stream.write(value);
            bytesWritten += 1L;
            return;
        }
        TransferFunction.throwIoException("image_size");
    }
}
