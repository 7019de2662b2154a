package unnamed;

import java.util.Map;
import java.util.function.Predicate;

/**
 * Picks the expired entries of a token map, which live 30 s from their elapsed-realtime issue time,
 * and closes the lease of each one it picks. kind names the map: 0 EphemeralLinks.pendingLinks,
 * 1 ScopeCaptureHook.recentKeys (the time itself, no lease), 2 LinkChooser.pendingRequests,
 * 5 TranslationTokens.tokens.
 */
public final class ExpiryPredicate implements Predicate<Map.Entry> {
    public final int kind;
    public final long now;

    public ExpiryPredicate(int kind, long now) {
        this.kind = kind;
        this.now = now;
    }

    @Override
    public boolean test(Map.Entry entry) {
        long issued;
        CancellableResource lease;
        switch (kind) {
            case 0: {
                TripleKey link = (TripleKey) entry.getValue();
                issued = link.id;
                lease = link.owner;
                break;
            }
            case 1:
                issued = (Long) entry.getValue();
                lease = null;
                break;
            case 2: {
                CachedRequestState request = (CachedRequestState) entry.getValue();
                issued = request.timestampMillis;
                lease = request.payload;
                break;
            }
            default: {
                PendingTranslation translation = (PendingTranslation) entry.getValue();
                issued = translation.createdAt;
                lease = translation.resource;
            }
        }
        boolean expired = now < issued || now - issued >= 30000L;
        if (expired && lease != null) lease.close();
        return expired;
    }
}
