/*
 * Creates the indication node for an interaction source; PressableElement compares and hashes
 * instances of this factory.
 */
package unnamed;

public interface IndicationNodeFactory {
    Lifecycle2 createIndicationNode(EventChannel interactionSource);

    @Override // java.lang.Object
    int hashCode();
}
