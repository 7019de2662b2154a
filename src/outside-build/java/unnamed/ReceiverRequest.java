/*
 * Value object holding a session key, capture info, a result receiver, a forced flag and a
 * timeout. equals, hashCode and toString are all built from these same five fields.
 */
package unnamed;

import android.os.ResultReceiver;

public final class ReceiverRequest extends ti0 {
    public final CaptureInfo callback;
    public final boolean forced;
    public final LayoutCacheKey session;
    public final long timeoutMillis;
    public final ResultReceiver receiver;

    public ReceiverRequest(LayoutCacheKey layoutCacheKey, CaptureInfo captureInfo, ResultReceiver resultReceiver, boolean z, long j) {
        this.session = layoutCacheKey;
        this.callback = captureInfo;
        this.receiver = resultReceiver;
        this.forced = z;
        this.timeoutMillis = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ReceiverRequest) {
            ReceiverRequest other = (ReceiverRequest) obj;
            // Compares the two primitives first, then the three objects with their own equals; a
            // null object field throws NullPointerException.
            if (this.forced != other.forced || this.timeoutMillis != other.timeoutMillis || !this.session.equals(other.session) || !this.callback.equals(other.callback) || !this.receiver.equals(other.receiver)) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Folds forced, timeoutMillis, session, callback and receiver in that order, multiplying
        // by 31 between steps, so equal requests give equal hashes.
        return this.receiver.hashCode() + ((this.callback.hashCode() + ((this.session.hashCode() + ti0.b(Boolean.hashCode(this.forced) * 31, 31, this.timeoutMillis)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        Boolean forcedValue = this.forced;
        Long timeout = this.timeoutMillis;
        Object[] objArr = {this.session, this.callback, this.receiver, forcedValue, timeout};
        String[] names;
        // The literal is never empty, so the split branch always runs and yields five labels, a to
        // e, that match objArr by position.
        if ("a;b;c;d;e".length() == 0) {
            names = new String[0];
        } else {
            names = "a;b;c;d;e".split(";");
        }
        StringBuilder sb = new StringBuilder();
        e20.m(ReceiverRequest.class, sb, "[");
        for (int i2 = 0; i2 < names.length; i2++) {
            sb.append(names[i2]);
            sb.append("=");
            sb.append(objArr[i2]);
            // Leaves out the separator after the fifth pair, so the output ends like d=true,
            // e=500].
            if (i2 != names.length - 1) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
