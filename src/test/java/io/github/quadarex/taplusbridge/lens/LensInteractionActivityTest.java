package io.github.quadarex.taplusbridge.lens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.LensSession;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LensInteractionActivityTest {
  @After
  public void endSession() {
    if (LensSession.active != null) LensSession.active.cleanup();
  }

  /** Opens the activity from a PendingIntent the session handed the host, as the host does. */
  private static LensInteractionActivity open(PendingIntent pendingIntent) {
    return Robolectric.buildActivity(LensInteractionActivity.class, shadowOf(pendingIntent).getSavedIntent())
        .setup().get();
  }

  private static Button button(LensInteractionActivity activity) {
    LinearLayout root = (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    return (Button) root.getChildAt(1);
  }

  @Test
  public void whenGoogleNeedsTheUserThePageMovesIntoTheActivityAndItsButtonCancelsTheSearch() throws Exception {
    LensHost host = new LensHost();
    LensSession session = host.startSession("req-1");
    host.pageFinished(session, "https://www.google.com/sorry/index?continue=x");
    host.pageReports(session, LensServiceTest.report("req-1", session.generation, "needs_interaction").toString());
    assertEquals("needs_interaction", host.results.last().getString("status"));

    LensInteractionActivity activity = open(host.results.last().getParcelable("interaction"));
    assertSame(activity, session.interactionActivity);
    assertSame(activity.getWindow().getDecorView().getRootView(), session.webView.getRootView());
    assertEquals("interaction_opened", host.results.last().getString("status"));
    assertEquals("取消本次识图", button(activity).getText().toString());

    button(activity).performClick();
    assertEquals("cancelled", host.results.last().getString("status"));
    assertEquals("已取消网页识图", host.results.last().getString("message"));
    assertTrue(session.closed);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void theViewerOfAFinishedSearchReturnsToTheResultsAndKeepsTheSession() throws Exception {
    LensHost host = new LensHost();
    LensSession session = host.startSession("req-1");
    host.pageFinished(session, LensHost.RESULT_URL);
    JSONArray items = new JSONArray().put(new JSONObject().put("page_url", "https://example.com/cat"));
    host.pageReports(session, LensServiceTest.report("req-1", session.generation, "results_ready").put("items", items).toString());

    LensInteractionActivity activity = open(host.results.last().getParcelable("session_viewer"));
    assertEquals("session_viewer_opened", host.results.last().getString("status"));
    assertEquals("返回识图结果", button(activity).getText().toString());

    button(activity).performClick();
    assertEquals("interaction_closed", host.results.last().getString("status"));
    assertFalse(session.closed);
    assertTrue(activity.isFinishing());
  }
}
