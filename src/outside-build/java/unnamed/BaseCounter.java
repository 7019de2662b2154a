/*
 * Abstract base class that gives subclasses one mutable public int counter.
 */
package unnamed;

public abstract class BaseCounter {
   public int count;
}
