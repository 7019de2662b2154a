/*
 * M forwards every throwable to gp.u along with g, then returns true.
 */
package unnamed;

public class nv1 extends q {
    @Override
    public final boolean M(Throwable th) {
        gp.u(this.g, th);
        return true;
    }

    public nv1(zo coroutineContext, boolean z) {
        super(coroutineContext, z);
    }
}
