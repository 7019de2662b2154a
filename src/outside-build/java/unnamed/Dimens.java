/*
 * Fixed spacing values of 2, 10 and 17, plus a default icon size of 16 by 16 packed into one long
 * by PropertyName.pack.
 */
package unnamed;

public abstract class Dimens {
    public static final float smallSpacing;
    public static final float mediumSpacing;
    public static final float largeSpacing;
    public static final long defaultIconSize = PropertyName.pack(16.0f, 16.0f);

    static {
        smallSpacing = 2.0f;
        mediumSpacing = 10.0f;
        largeSpacing = 17.0f;
    }
}
