package unnamed;

import java.util.List;

/**
 * The links a card issued by the module stands for, the app they came from, and whether they came
 * from the clipboard (CaptureSession.cardsByView).
 */
public final class LinkChoice {
    public final List<String> links;
    public final String source;
    public final boolean clipboard;

    public LinkChoice(List<String> links, String source, boolean clipboard) {
        this.links = links;
        this.source = source;
        this.clipboard = clipboard;
    }
}
