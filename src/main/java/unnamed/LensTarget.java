package unnamed;

/** What a LensSurfaceCallbackStub answers to: value is the LensPanel. */
public final class LensTarget {
    public final Object value;

    public LensTarget(Object value) {
        this.value = value;
    }
}
