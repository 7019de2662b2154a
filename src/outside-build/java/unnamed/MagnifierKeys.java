/*
 * Holds one static AccessibilityKey named MagnifierPositionInRoot, created when the class loads.
 */
package unnamed;

public abstract class MagnifierKeys {
    public static final AccessibilityKey magnifierPositionKey = new AccessibilityKey("MagnifierPositionInRoot");
}
