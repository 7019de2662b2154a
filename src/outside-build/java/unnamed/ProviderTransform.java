/*
 * Declares two operations: map takes one object and returns another, and apply takes a dj1 and a
 * provider object.
 */
package unnamed;

public interface ProviderTransform {
  Object map(Object data);

  Object apply(dj1 density, Object provider);
}
