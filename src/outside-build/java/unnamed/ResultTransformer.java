/*
 * Declares a single transform from one object to another on top of Lifecycle2.
 */
package unnamed;

public interface ResultTransformer extends Lifecycle2 {
   Object transform(Object source);
}
