package unnamed;

/** Guards reads and writes of the chosen browser in prefs "taplus_bridge_browser". */
public final class SharedPrefsLock {
    public static final Object lock = new Object();

    private SharedPrefsLock() {
    }
}
