/*
 * Holds one ContentValue in a final field as a ContentState.
 */
package unnamed;

public final class ContentHolder extends ContentState {

    public final ContentValue content;

    public ContentHolder(ContentValue content) {
        this.content = content;
    }
}
