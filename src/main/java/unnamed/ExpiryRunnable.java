package unnamed;

/**
 * Posted 30 s after a token is issued: drops the token if it is still unused and closes its lease.
 * kind names the map: 2 EphemeralLinks.pendingLinks, 4 LinkChooser.pendingRequests, 5
 * TranslationTokens.tokens.
 */
public final class ExpiryRunnable implements Runnable {
    public final String token;
    public final int kind;

    public ExpiryRunnable(String token, int kind) {
        this.token = token;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                synchronized (EphemeralLinks.class) {
                    TripleKey link = EphemeralLinks.pendingLinks.remove(token);
                    if (link != null) link.owner.close();
                }
                break;
            case 4:
                synchronized (LinkChooser.class) {
                    CachedRequestState request = (CachedRequestState) LinkChooser.pendingRequests.remove(token);
                    if (request != null) request.payload.close();
                }
                break;
            default:
                synchronized (TranslationTokens.class) {
                    PendingTranslation translation = (PendingTranslation) TranslationTokens.tokens.remove(token);
                    if (translation != null) translation.resource.close();
                }
        }
    }
}
