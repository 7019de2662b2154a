package unnamed;

/**
 * What a result panel's initRecommendCards runs with while its cards get their click listeners:
 * the panel (target, whose mIsFinishing the click check reads), the panel's touch state shared
 * with its later inits, and the result-window gesture settings read for this init.
 */
public final class ClickContext {
    public final Object target;
    public final State state;
    public final GestureSettings gestures;

    public ClickContext(Object target, State state, GestureSettings gestures) {
        this.target = target;
        this.state = state;
        this.gestures = gestures;
    }

    /** Set once a touch closes the panel; a click that arrives later is dropped. */
    public static final class State {
        public volatile boolean hidden;
    }
}
