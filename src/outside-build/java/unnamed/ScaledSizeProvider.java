/*
 * When called, returns the source's scale width for kind 0, or its height for any other kind, as a
 * float.
 */
package unnamed;

public final class ScaledSizeProvider implements Callable2 {
    public final int kind;
    public final ScaleSource source;

    public ScaledSizeProvider(ScaleSource source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        ScaleSource scaleSource = this.source;
        int size;
        switch (kind) {
            case 0:
                size = scaleSource.scale.width.getIntValue();
                break;
            default:
                size = scaleSource.scale.height.getIntValue();
                break;
        }
        // The int is widened to float and boxed, so a width of 120 comes back as 120.0f.
        return (float) size;
    }
}
