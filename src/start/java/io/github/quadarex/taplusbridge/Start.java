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
 * launches start.activity (default ui.MainActivity) with the extras start.extras ("key=value;…",
 * "key:long=…" and "key:int=…" for numbers), clicks the texts in start.click ("text;text"), waits
 * (up to 20 s) while the text start.while is on screen, writes a screenshot PNG to start.out and
 * prints the texts on screen and the activity it started. start.links and start.drag first play the
 * host's part (HostPrepare).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class Start {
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
    HostPrepare.prepare(intent);
    @SuppressWarnings("unchecked")
    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
    Activity activity = Robolectric.buildActivity(type, intent).setup().get();
    idle();
    for (String text : System.getProperty("start.click", "").split(";")) {
      if (text.isEmpty()) continue;
      SemanticsNode node = null;
      for (View root : roots()) if (node == null) node = find(root, text);
      if (node == null) throw new AssertionError("no \"" + text + "\" on screen: " + texts());
      ((kotlin.jvm.functions.Function0<?>) node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction()).invoke();
      idle();
    }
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
    Intent started = shadowOf(activity).getNextStartedActivity();
    if (started != null) System.out.println("[start] started " + started.toUri(0));
    for (String text : texts()) System.out.println("[start] " + text);
  }

  private static void idle() {
    for (int i = 0; i < 20; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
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

  private static SemanticsNode find(View view, String text) {
    if (view instanceof ViewRootForTest) {
      SemanticsNode found = find(((ViewRootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text, null);
      if (found != null) return found;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        SemanticsNode found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The nearest clickable node at or above the one showing the text. */
  private static SemanticsNode find(SemanticsNode node, String text, SemanticsNode clickable) {
    if (node.getConfig().contains(SemanticsActions.INSTANCE.getOnClick())) clickable = node;
    List<AnnotatedString> shown = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
    if (shown != null && clickable != null) for (AnnotatedString line : shown) if (line.getText().equals(text)) return clickable;
    for (SemanticsNode child : node.getChildren()) {
      SemanticsNode found = find(child, text, clickable);
      if (found != null) return found;
    }
    return null;
  }
}
