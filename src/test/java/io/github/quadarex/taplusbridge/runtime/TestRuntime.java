package io.github.quadarex.taplusbridge.runtime;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** A runtime bridge in this process, as system_server would hand it: records each call and answers reply. */
public final class TestRuntime extends IRuntimeBridge.Stub {
  public final List<String> methods = new ArrayList<>();
  public final List<Bundle> extras = new ArrayList<>();
  public final Bundle reply = new Bundle();

  public static TestRuntime install() {
    TestRuntime runtime = new TestRuntime();
    runtime.reply.putBoolean("accepted", true);
    RuntimeClient.testBridge(runtime);
    return runtime;
  }

  public static void remove() {
    RuntimeClient.testBridge(null);
  }

  @Override
  public Bundle call(String method, Bundle extras) {
    methods.add(method);
    this.extras.add(extras);
    return reply;
  }
}
