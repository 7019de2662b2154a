/*
 * Reports itself as "Dispatchers.Default" and sends each dispatched block to one shared pool. The
 * static initializer builds that pool once from the four SchedulerDefaults values. close always
 * throws, so the shared instance cannot be shut down.
 */
package unnamed;

/// Dispatcher reported as "Dispatchers.Default"; work is handed to a shared scheduler pool.
public final class DefaultDispatcher extends x10 {
  public static final DefaultDispatcher INSTANCE;

  public kp pool;

  static {
    int core = SchedulerDefaults.corePoolSize;
    int max = SchedulerDefaults.maxPoolSize;
    long timeout = SchedulerDefaults.idleTimeout;
    String name = SchedulerDefaults.schedulerName;
    DefaultDispatcher dispatcher = new DefaultDispatcher();
    dispatcher.pool = new kp(core, max, timeout, name);
    INSTANCE = dispatcher;
  }

  @Override
  public void close() {
    throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
  }

  @Override
  public void e(zo context, Runnable block) {
    // Each block is handed to kp.c together with the pool built in the static initializer.
    kp.c(this.pool, block, 6);
  }

  @Override
  public String toString() {
    return "Dispatchers.Default";
  }
}
