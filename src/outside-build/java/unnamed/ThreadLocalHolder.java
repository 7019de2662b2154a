package unnamed;

public abstract class ThreadLocalHolder {
    public static final ThreadLocal threadLocal = new ThreadLocal<>();

    // Returns the calling thread's loop, creating it on first use.
    public static ThreadLoop getOrCreateCurrent() {
        ThreadLocal threadLocal = ThreadLocalHolder.threadLocal;
        ThreadLoop loop = (ThreadLoop) threadLocal.get();
        if (loop == null) {
            // Each thread gets its own ThreadHolder bound to that thread. It is stored so later
            // calls on the same thread reuse it.
            loop = new ThreadHolder(Thread.currentThread());
            threadLocal.set(loop);
        }
        return loop;
    }
}
