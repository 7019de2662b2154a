/*
 * Callback that receives typed events with a payload, plus a separate completion notice.
 */
package unnamed;

public interface ResultListener {
    void onEvent(int type, Object payload);

    void onComplete();
}
