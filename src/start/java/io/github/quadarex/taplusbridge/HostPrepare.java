package io.github.quadarex.taplusbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import androidx.test.core.app.ApplicationProvider;

import io.github.quadarex.taplusbridge.bridge.BridgeContract;
import io.github.quadarex.taplusbridge.bridge.BridgeProvider;
import io.github.quadarex.taplusbridge.rules.RuleRepository;
import io.github.quadarex.taplusbridge.runtime.TestRuntime;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBinder;

import unnamed.DragConfig;

/**
 * The host's part before Start opens an activity. start.links ("link link …"): the host
 * (com.miui.contentextension, uid 10050) asks the bridge's link_choice_prepare for a choice of these
 * links, whose token goes into the intent; the manual rule (*, start.host, start.target) routes them,
 * start.target installed frozen or not (start.frozen). start.drag ("up,down,left,right" actions):
 * the drag settings, switched on; with start.result, the host drags start.text natively onto the up
 * edge (drag_import, with the runtime accepting), takes it and completes it with start.result as the
 * recognised text, and the result token goes into the intent.
 */
final class HostPrepare {
  private HostPrepare() {}

  static void prepare(Intent intent) {
    Context context = ApplicationProvider.getApplicationContext();
    String links = System.getProperty("start.links", "");
    String drag = System.getProperty("start.drag", "");
    if (links.isEmpty() && drag.isEmpty()) return;
    TestDevice.installHost(10050);
    ShadowBinder.setCallingUid(10050);
    BridgeProvider provider = Robolectric.setupContentProvider(BridgeProvider.class, BridgeContract.AUTHORITY);
    String target = System.getProperty("start.target");
    TestDevice.installViewer(target, 10100, !Boolean.parseBoolean(System.getProperty("start.frozen")));
    new RuleRepository(context).saveManualRule(-1, "*", System.getProperty("start.host"), target, "none", "");
    if (!links.isEmpty()) {
      Bundle request = new Bundle();
      request.putStringArrayList("links", new ArrayList<>(Arrays.asList(links.trim().split("\\s+"))));
      request.putBoolean("clipboard", false);
      request.putString("source", System.getProperty("start.source"));
      Bundle answer = provider.call("link_choice_prepare", null, request);
      System.out.println("[start] link_choice_prepare -> " + answer);
      Intent direct = answer.getParcelable("direct");
      if (direct != null) intent.putExtras(direct);
    }
    if (drag.isEmpty()) return;
    String[] actions = drag.split(",");
    context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("drag_settings",
        new DragConfig(true, actions[0], actions[1], actions[2], actions[3], false, new ArrayList<>(), 2000, 2000).toJson()).commit();
    String result = System.getProperty("start.result");
    if (result == null) return;
    TestRuntime.install().reply.putString("action", actions[0]);
    Bundle dragged = new Bundle();
    dragged.putString("lease", "L".repeat(43));
    dragged.putString("source", System.getProperty("start.source"));
    dragged.putString("direction", "up");
    dragged.putString("text", System.getProperty("start.text", ""));
    String token = provider.call("drag_import", null, dragged).getString("token");
    Bundle take = new Bundle();
    take.putString("token", token);
    Bundle taken = provider.call("drag_take", null, take);
    if (taken.get("fd") instanceof ParcelFileDescriptor) {
      try { ((ParcelFileDescriptor) taken.get("fd")).close(); } catch (java.io.IOException ignored) {}
    }
    take.putString("text", result);
    Bundle completed = provider.call("drag_complete", null, take);
    System.out.println("[start] drag_import/drag_take/drag_complete -> " + completed);
    intent.putExtra("result_token", completed.getString("token"));
  }
}
