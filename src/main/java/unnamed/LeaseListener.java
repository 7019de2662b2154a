package unnamed;

/** Runs once when the lease tracker finds the process idle. */
public interface LeaseListener {
    void run();
}
