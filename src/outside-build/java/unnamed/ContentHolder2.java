package unnamed;

/**
 * Holds one ContentNode as the target of this ContentSource.
 */
public final class ContentHolder2 implements ContentSource {
    public final ContentNode target;
    public ContentHolder2(ContentNode target) {
        this.target = target;
    }
}
