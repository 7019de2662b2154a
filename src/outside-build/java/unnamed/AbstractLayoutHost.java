/*
 * Abstract base type that implements NodeWrapper and adds no members of its own.
 */
package unnamed;

public abstract class AbstractLayoutHost implements NodeWrapper {}
