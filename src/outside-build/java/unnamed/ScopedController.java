/*
 * Builds an et0 presenter that wraps the owner in a k2 and fills f, g and h. It registers itself
 * through f.a only when h.a accepts it, and b ignores its argument.
 */
package unnamed;

public final class ScopedController extends xx0 {
    public final et0 presenter;

    public ScopedController(f01 owner) {
        k2 wrapper = new k2(owner);
        et0 state = new et0(0);
        state.e = wrapper;
        state.f = new yx0();
        a21.a();
        state.g = a21.a();
        state.h = a21.a();
        if (((rw0) state.h).a(this)) {
            ((yx0) state.f).a(state, this, -1);
        }
        this.presenter = state;
    }

    @Override
    public final void b(boolean z) {
    }
}
