/*
 * Holds one shared default ColorValue built from the value zero.
 */
package unnamed;

public abstract class ColorDefaults {
    public static final ColorValue DEFAULT = new ColorValue(0);
}
