/*
 * Modifier node that writes its text into the semantics receiver under the FocusKeys text key,
 * after a null check on that key.
 */
package unnamed;

public final class StringPropertyNode extends ModifierNode2 implements SemanticsNode {
    public String text;

    @Override
    public final void applySemantics(SemanticsReceiver semanticsReceiver) {
        String testTag = this.text;
        SemanticsKey[] keys = SemanticsProperties.keys;
        AccessibilityKey key = FocusKeys.textKey;
        SemanticsKey property = SemanticsProperties.keys[15];
        key.getClass();
        semanticsReceiver.set(key, testTag);
    }
}
