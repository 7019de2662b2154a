package unnamed;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Collects the links of native recognition payloads into links: text is scanned for links, any
 * other value is walked by CaptureSession.collectUrls with one node budget (128) for the whole
 * collector.
 */
public final class LinkCollector implements Consumer<Object> {
    public final LinkedHashSet<String> links;
    public final int kind;
    private final Set<Object> visited = Collections.newSetFromMap(new IdentityHashMap<>());
    private final int[] remaining = {128};

    public LinkCollector(LinkedHashSet<String> links, int kind) {
        this.links = links;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (value instanceof String text) CaptureSession.addLinks(links, text);
        else CaptureSession.collectUrls(value, this, visited, remaining, 0);
    }
}
