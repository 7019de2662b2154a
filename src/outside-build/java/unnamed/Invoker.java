/*
 * Single operation run against a node layer within a scope context, suspending through the given
 * continuation.
 */
package unnamed;

public interface Invoker extends Lifecycle2 {
    Object invoke(NodeLayer receiver, ScopeContext scope, ContinuationImpl continuation);
}
