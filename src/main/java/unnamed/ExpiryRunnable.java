package unnamed;

/**
 * Ends something by its token, chosen by kind. Kind 3: the host dropped the Lens request whose
 * request_id is the token, so its session, if still open, is cancelled. The others are posted 30 s
 * after a token is issued: they drop the token if it is still unused and close its lease; kind names
 * the map: 2 EphemeralLinks.pendingLinks, 4 LinkChooser.pendingRequests, 5 TranslationTokens.tokens.
 */
public final class ExpiryRunnable implements Runnable {
    public final Object token;
    public final int kind;

    public ExpiryRunnable(Object token, int kind) {
        this.token = token;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3: {
                LensSession session = LensSession.findActive((String) token);
                if (session != null) session.finish("cancelled", "本次识图已取消");
                break;
            }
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
