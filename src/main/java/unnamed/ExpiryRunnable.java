package unnamed;

/**
 * Ends something by its token, chosen by kind. Kind 3: the host dropped the Lens request whose
 * request_id is the token, so its session, if still open, is cancelled.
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
        }
    }
}
