package io.github.quadarex.taplusbridge.thaw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import io.github.quadarex.taplusbridge.TestDevice;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class ThawTest {
  private final Context context = ApplicationProvider.getApplicationContext();

  @Before
  public void clearLog() throws Exception {
    TestDevice.clearSuLog();
  }

  private static <T> T inBackground(Callable<T> work) throws Exception {
    FutureTask<T> task = new FutureTask<>(work);
    new Thread(task).start();
    return task.get(15, TimeUnit.SECONDS);
  }

  @Test
  public void rootRunsTheEnableCommandThroughSuAndWaitsForTheEnabledPackage() throws Exception {
    TestDevice.install("com.app.x", 10123, false);
    FutureTask<ThawEngine.Result> thaw =
        new FutureTask<>(() -> ThawEngine.thaw(context, "com.app.x", ThawEngine.Mode.ROOT));
    new Thread(thaw).start();
    TestDevice.awaitCommand("pm unhide --user 0 com.app.x");
    TestDevice.setEnabled("com.app.x", true);

    ThawEngine.Result result = thaw.get(10, TimeUnit.SECONDS);
    assertTrue(result.message, result.success);
    assertEquals("目标应用已解冻", result.message);
    assertEquals("su -c pm enable --user 0 com.app.x && pm unhide --user 0 com.app.x",
        TestDevice.suLog().get(0));
  }

  @Test
  public void shizukuServerRunsTheSameCommandForItsCaller() throws Exception {
    ShadowBinder.setCallingUid(10123);
    IThawService service = IThawService.Stub.asInterface(new PrivilegedThawService());
    BoundedCommandRunner.Outcome outcome = inBackground(() ->
        ShizukuThawClient.call(service, "com.app.x", 0, UUID.randomUUID().toString(), 12000));
    assertTrue(outcome.failure, outcome.successful());
    assertEquals(List.of("pm enable --user 0 com.app.x", "pm unhide --user 0 com.app.x"), TestDevice.suLog());

    // another user's package, the module itself and a request id that is no UUID are refused
    Bundle refused = service.thaw("com.app.x", 10, UUID.randomUUID().toString());
    assertEquals("invalid_request", refused.getString("failure"));
    assertEquals("invalid_request",
        service.thaw("io.github.quadarex.taplusbridge", 0, UUID.randomUUID().toString()).getString("failure"));
    assertEquals("invalid_request", service.thaw("com.app.x", 0, "1").getString("failure"));
  }

  @Test
  public void refusesTheModuleTheMainThreadAndAnEnabledPackage() throws Exception {
    TestDevice.install("com.app.y", 10124, true);
    assertEquals("解冻需要在后台线程执行", ThawEngine.thaw(context, "com.app.y", ThawEngine.Mode.ROOT).message);
    assertEquals("不能将模块自身作为解冻目标", inBackground(() ->
        ThawEngine.thaw(context, context.getPackageName(), ThawEngine.Mode.ROOT)).message);
    ThawEngine.Result enabled = inBackground(() -> ThawEngine.thaw(context, "com.app.y", ThawEngine.Mode.ROOT));
    assertTrue(enabled.success);
    assertEquals("目标应用已启用", enabled.message);
    assertFalse(TestDevice.suLog().iterator().hasNext());
  }
}
