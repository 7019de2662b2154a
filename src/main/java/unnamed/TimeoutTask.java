package unnamed;

/** Fails a TransitSession whose thaw has not finished 20 s after the ticket was redeemed. */
public final class TimeoutTask implements Runnable {
    public final TransitSession session;

    public TimeoutTask(TransitSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        if (session.closed || session.ready || session.failed) return;
        if (session.task != null) session.task.cancel(true);
        session.failed = true;
        session.errorMessage = "解冻超时，请重新点击识别卡片。";
        session.showOutcome();
    }
}
