/*
 * REPEATED_H is "H" ten times. DOUBLE_LINE joins two copies with a newline and relies on
 * REPEATED_H being initialized first.
 */
package unnamed;

public abstract class TextConstants {
    public static final String REPEATED_H = StringRepeater.repeat("H", 10);
    public static final String DOUBLE_LINE = TextConstants.REPEATED_H + "\n" + TextConstants.REPEATED_H;
}
