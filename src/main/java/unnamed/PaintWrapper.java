package unnamed;

/**
 * The Lens upload result (LensUploader.buildResult): paint holds the page URL or null, shader the
 * status, colorFilter the reason and blendMode the HTTP status code. The Paint and list forms of
 * this merged class stay in src/outside-build/java/unnamed/PaintWrapper.java.
 */
public final class PaintWrapper {
    public int blendMode;
    public Object shader;
    public Object colorFilter;
    public final Object paint;

    public PaintWrapper(String value, String name, String definition, int alpha) {
        this.paint = value;
        this.shader = name;
        this.colorFilter = definition;
        this.blendMode = alpha;
    }
}
