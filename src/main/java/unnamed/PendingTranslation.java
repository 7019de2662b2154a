package unnamed;

/** A translation request waiting for TranslationActivity, with the settings it was made under. */
public final class PendingTranslation {
    public final long createdAt;
    public final String text;
    public final String source;
    public final String configJson;
    public final CancellableResource resource;

    public PendingTranslation(long createdAt, String text, String source, String configJson,
            CancellableResource resource) {
        this.createdAt = createdAt;
        this.text = text;
        this.source = source;
        this.configJson = configJson;
        this.resource = resource;
    }
}
