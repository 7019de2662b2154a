/*
 * Two-argument coroutine block that, unless keepResultWindow is set, clears resultSetting when
 * zg0.j matches its value against "result_window". h builds a fresh instance through o for the
 * given continuation and runs it at once with the unit value.
 */
package unnamed;

public final class ResultWindowResetCoroutine extends jx1 implements t50 {
    public final boolean keepResultWindow;
    public final cx0 resultSetting;

    public ResultWindowResetCoroutine(boolean z, cx0 mutableState, zn continuation) {
        // Arity 2 matches the scope and continuation that h takes.
        super(2, continuation);
        this.keepResultWindow = z;
        this.resultSetting = mutableState;
    }

    @Override
    public final Object h(Object obj, Object obj2) {
        lp coroutineScope = (lp) obj;
        zn continuation = (zn) obj2;
        z82 unit = z82.a;
        ((ResultWindowResetCoroutine) o(continuation, coroutineScope)).q(unit);
        return unit;
    }

    @Override
    public final zn o(zn continuation, Object obj) {
        return new ResultWindowResetCoroutine(this.keepResultWindow, this.resultSetting, continuation);
    }

    @Override
    public final Object q(Object obj) {
        // The resume value goes to DeepLinkUtils.e0 before any state is touched.
        DeepLinkUtils.e0(obj);
        // Unless it is kept, a selected result window is cleared.
        if (!this.keepResultWindow) {
            cx0 mutableState = this.resultSetting;
            if (zg0.j((String) mutableState.getValue(), "result_window")) {
                mutableState.setValue(null);
            }
        }
        return z82.a;
    }
}
