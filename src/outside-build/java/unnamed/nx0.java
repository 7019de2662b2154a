/*
 * Holds a null-initialised AtomicReference and a px0; a wraps block with the runner in an r8 and
 * passes it to mp.r.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class nx0 {
    public final AtomicReference a = new AtomicReference(null);
    public final px0 b = new px0();

    public static Object a(nx0 runner, p50 block, zn continuation) {
        runner.getClass();
        return mp.r(new r8(runner, block, null, 2), continuation);
    }
}
