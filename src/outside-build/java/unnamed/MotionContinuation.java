package unnamed;

public final class MotionContinuation extends ao {
    public MotionOwner sink;
    public FloatHolder owner;
    public float savedValue;
    public Object stateBits;
    public int progress;
    public final CoroutineDelegate result;

    public MotionContinuation(CoroutineDelegate host, ao contiwn) {
        super(contiwn);
        this.result = host;
    }


    /**
     * Stores the delivered result and sets the sign bit of progress, then calls resume again with
     * this object.
     */
    @Override
    public final Object q(Object obj) {
        this.stateBits = obj;
        this.progress |= 0x80000000;
        return CoroutineDelegate.resume(this.result, null, null, 0.0f, 0.0f, this);
    }


}
