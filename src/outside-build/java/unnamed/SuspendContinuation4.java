/*
 * Holds the state of a suspended call to vv.d. It stores the resumed result and sets label's sign
 * bit, then calls vv.d again with this continuation. The F$ and L$ fields keep values across that
 * suspension.
 */
package unnamed;

    public final class SuspendContinuation4 extends ContinuationImpl {
        public float F$0;
        public f81 L$0;
        public z52 L$1;
        public ee1 L$2;
        public ox1 L$3;
        public t50 L$4;
        public int label;
        public Object result;

        public SuspendContinuation4(Continuation tMonad) {
            super(tMonad);
        }

        @Override
        public final Object invokeSuspend(Object p1) {
            this.result = p1;
            this.label |= Integer.MIN_VALUE;
            return vv.d(null, 0L, null, this);
        }
    }
