package io.github.quadarex.taplusbridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric, its host here (`mvn -B -ntp -q test -Pstart`, see README):
 * installs the apps start.apps ("pkg pkg"), launches start.activity (default ui.MainActivity) with the extras start.extras ("key=value;…",
 * "key:long=…" and "key:int=…" for numbers), clicks the texts, content descriptions or test tags in
 * start.click ("text;text"), types each "label=text" of start.type into the field of that label or
 * test tag once it shows, answers a document picker with the file start.document, waits after the
 * last click and an answered picker until the screen's texts and the last toast settle and (up to 20 s)
 * while the text start.while is on screen, writes a screenshot PNG to start.out and prints the texts
 * on screen and the activities it started. start.links and start.drag first play the
 * host's part (HostPrepare).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class Start {
  /** The last activity the start saw started. */
  public static Intent started;

  @Test
  public void start() throws Exception {
    String name = System.getProperty("start.activity", "ui.MainActivity");
    if (!name.contains("taplusbridge")) name = "io.github.quadarex.taplusbridge." + name;
    Intent intent = new Intent().setClassName(ApplicationProvider.getApplicationContext(), name);
    for (String pair : System.getProperty("start.extras", "").split(";")) {
      int at = pair.indexOf('=');
      if (at <= 0) continue;
      String key = pair.substring(0, at);
      String value = pair.substring(at + 1);
      if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
      else if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
      else intent.putExtra(key, value);
    }
    String[] apps = System.getProperty("start.apps", "").trim().split("\\s+");
    for (int i = 0; i < apps.length; i++) if (!apps[i].isEmpty()) TestDevice.install(apps[i], 10300 + i, true);
    HostPrepare.prepare(intent);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    idle();
    List<String> typing = new ArrayList<>(List.of(System.getProperty("start.type", "").split(";")));
    typing.removeIf(String::isEmpty);
    type(typing);
    for (String text : System.getProperty("start.click", "").split(";")) {
      if (text.isEmpty()) continue;
      SemanticsNode node = null;
      for (SemanticsNode page : pages()) node = find(page, text, null, node);
      if (node == null) throw new AssertionError("no \"" + text + "\" on screen: " + texts());
      ((kotlin.jvm.functions.Function0<?>) node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction()).invoke();
      idle();
      answerDocument(activity);
      type(typing);
    }
    settle();
    if (!typing.isEmpty()) throw new AssertionError("no field for " + typing + " on screen: " + texts());
    String shown = System.getProperty("start.while", "");
    for (int i = 0; i < 100 && !shown.isEmpty() && texts().contains(shown); i++) idle();
    File out = new File(System.getProperty("start.out", "target/start.png")).getAbsoluteFile();
    out.getParentFile().mkdirs();
    View decor = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
    for (View root : roots()) root.draw(new Canvas(bitmap));
    try (FileOutputStream stream = new FileOutputStream(out)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    System.out.println("[start] " + name + (activity.isFinishing() ? " (finished)" : ""));
    System.out.println("[start] screenshot: " + out);
    started = null;
    for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
      started = next;
      System.out.println("[start] started " + next.toUri(0));
    }
    if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) System.out.println("[start] toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    for (String text : texts()) System.out.println("[start] " + text);
  }

  private static void idle() {
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
      // Compose lays out a changed page when it is drawn
      try {
        for (View root : roots()) {
          if (root.getWidth() > 0 && root.getHeight() > 0) root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
      } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }
  }

  /** Types each "label=text" of start.type into its field (by label or test tag) once it is on screen. */
  @SuppressWarnings("unchecked")
  private static void type(List<String> typing) throws ReflectiveOperationException {
    for (java.util.Iterator<String> pending = typing.iterator(); pending.hasNext(); ) {
      String pair = pending.next();
      int at = pair.indexOf('=');
      SemanticsNode field = null;
      for (SemanticsNode page : pages()) field = field(page, pair.substring(0, at), field);
      if (field == null) continue;
      ((kotlin.jvm.functions.Function1<AnnotatedString, ?>) field.getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction())
          .invoke(new AnnotatedString.Builder(pair.substring(at + 1)).toAnnotatedString());
      pending.remove();
      idle();
    }
  }

  /** Plays the system's document picker: an OPEN_DOCUMENT or CREATE_DOCUMENT is answered with the file start.document. */
  private static void answerDocument(Activity activity) throws ReflectiveOperationException {
    String document = System.getProperty("start.document", "");
    org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
    if (document.isEmpty() || request == null || !List.of(Intent.ACTION_OPEN_DOCUMENT, Intent.ACTION_CREATE_DOCUMENT).contains(request.intent.getAction())) return;
    shadowOf(activity).getNextStartedActivityForResult();
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new File(document).getAbsoluteFile())));
    settle();
  }

  /** Idles until the texts on screen and the last toast stay the same for five steps (up to 20 s): a result from a background thread lands. */
  private static void settle() throws ReflectiveOperationException {
    String last = null;
    for (int i = 0, same = 0; i < 100 && same < 5; i++) {
      idle();
      String now = texts() + "" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
      same = now.equals(last) ? same + 1 : 0;
      last = now;
    }
  }

  /** Every window's root view, dialogs included. */
  @SuppressWarnings("unchecked")
  private static List<View> roots() throws ReflectiveOperationException {
    Class<?> global = Class.forName("android.view.WindowManagerGlobal");
    Object instance = global.getMethod("getInstance").invoke(null);
    java.lang.reflect.Field views = global.getDeclaredField("mViews");
    views.setAccessible(true);
    return new ArrayList<>((List<View>) views.get(instance));
  }

  private static List<String> texts() throws ReflectiveOperationException {
    List<String> texts = new ArrayList<>();
    for (View root : roots()) collect(root, texts);
    return texts;
  }

  private static void collect(View view, List<String> texts) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
    if (view instanceof ViewRootForTest) collect(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
  }

  private static void collect(SemanticsNode node, List<String> texts) {
    List<AnnotatedString> text = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
    if (text != null) for (AnnotatedString line : text) texts.add(line.getText());
    for (SemanticsNode child : node.getChildren()) collect(child, texts);
  }

  /** Every Compose page's semantics, in window order. */
  private static List<SemanticsNode> pages() throws ReflectiveOperationException {
    List<SemanticsNode> pages = new ArrayList<>();
    for (View root : roots()) pages(root, pages);
    return pages;
  }

  private static void pages(View view, List<SemanticsNode> pages) {
    if (view instanceof ViewRootForTest) pages.add(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pages(((ViewGroup) view).getChildAt(i), pages);
    }
  }

  /**
   * The nearest clickable node at or above the last one showing the text, content description or
   * test tag: the topmost on screen (a later window, or a later node in one).
   */
  private static SemanticsNode find(SemanticsNode node, String text, SemanticsNode clickable, SemanticsNode found) {
    if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) clickable = node;
    if (clickable != null && shows(node, text)) found = clickable;
    for (SemanticsNode child : node.getChildren()) found = find(child, text, clickable, found);
    return found;
  }

  private static boolean shows(SemanticsNode node, String text) {
    List<AnnotatedString> shown = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
    if (shown != null) for (AnnotatedString line : shown) if (line.getText().equals(text)) return true;
    List<String> described = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
    return described != null && described.contains(text) || text.equals(node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getTestTag(), () -> null));
  }

  /** The last text field whose test tag or label (shown while it is empty) is the given one. */
  private static SemanticsNode field(SemanticsNode node, String label, SemanticsNode found) {
    if (node.getConfig().contains(SemanticsActions.INSTANCE.getSetText())) {
      boolean labelled = shows(node, label);
      for (SemanticsNode child : node.getChildren()) labelled |= shows(child, label);
      if (labelled) found = node;
    }
    for (SemanticsNode child : node.getChildren()) found = field(child, label, found);
    return found;
  }
}
