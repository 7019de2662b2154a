/*
 * Pairs a ParcelableMutableState with a TaggedHolder in two final public fields.
 */
package unnamed;

public final class ResourcePair2 {
  public final ParcelableMutableState first;
  public final TaggedHolder second;

  public ResourcePair2(ParcelableMutableState first, TaggedHolder second) {
    this.first = first;
    this.second = second;
  }
}
