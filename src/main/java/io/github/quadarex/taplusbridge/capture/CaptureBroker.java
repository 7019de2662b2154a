package io.github.quadarex.taplusbridge.capture;

import android.content.Context;

import io.github.quadarex.taplusbridge.runtime.RuntimePublisher;

/**
 * Module-side handle on the capture lease that the system runtime holds for the host.
 */
public final class CaptureBroker {
  private CaptureBroker() {}

  /**
   * Call after the new switch value is stored. The lease lives in RuntimeServer, whose
   * capture_cancel serves only the host uid holding the lease's nonce, so the module cannot cancel
   * it by call. Publishing the changed configuration at once does it instead: RuntimeServer refuses
   * to hand out, report on or validate a lease once the configuration has the master, recognition
   * or capture switch off or its identity differs from the one the lease was armed with.
   */
  public static void cancelCurrent(Context context) {
    if (context == null) return;
    RuntimePublisher.synchronize(context);
  }
}
