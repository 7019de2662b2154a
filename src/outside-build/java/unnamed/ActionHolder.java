/*
 * Exposes a Scope4 spec together with an active flag.
 */
package unnamed;

public interface ActionHolder
{
 Scope4 getSpec();

 boolean isActive();
}
