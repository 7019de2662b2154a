/*
 * Holds a single ContentSource and presents it as a ContentLookup, adding no methods of its own.
 */
package unnamed;

public final class ContentWrapper implements ContentLookup {

    public final ContentSource source;

    public ContentWrapper(ContentSource source) {
        this.source = source;
    }
}
