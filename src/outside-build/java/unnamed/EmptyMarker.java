/*
 * A stateless rg0 implementation with no members of its own.
 */
package unnamed;

public final class EmptyMarker implements rg0 {
}
