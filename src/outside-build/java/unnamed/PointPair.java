/*
 * Holds two ContentBuilder references in the order the constructor receives them.
 */
package unnamed;

public final class PointPair {
    public final ContentBuilder first;
    public final ContentBuilder second;

    public PointPair(ContentBuilder contentBuilder, ContentBuilder state) {
        this.first = contentBuilder;
        this.second = state;
    }
}
