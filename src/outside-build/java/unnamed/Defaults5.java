/*
 * Publishes ContextKey.nodeFactory as the interface constant defaultStyle.
 */
package unnamed;

public interface Defaults5 {

    ContextKey defaultStyle = ContextKey.nodeFactory;

}
