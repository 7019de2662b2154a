package io.github.quadarex.taplusbridge.start;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import io.github.quadarex.taplusbridge.Start;
import io.github.quadarex.taplusbridge.TestDevice;
import io.github.quadarex.taplusbridge.bridge.BridgeContract;
import io.github.quadarex.taplusbridge.bridge.BridgeProvider;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBinder;

import standin.ChatCompletionsServer;
import unnamed.TranslationConfig;
import unnamed.TranslatorSource;

/**
 * `mvn -Pstart test -Dstart.class=TranslationStart -Dstart.mode=AI|APP|NATIVE -Dstart.text=…`: writes the
 * translation settings of the mode (AI: the chat-completions stand-in, started here, target language
 * start.language; APP: a translator app with PROCESS_TEXT, installed here; NATIVE: the defaults), asks the bridge's
 * translation_prepare as the host app, then runs Start on the TranslationActivity intent it answers,
 * confirming the prompt; APP mode also prints the intent the translator app was handed. NATIVE gets
 * no intent: the answer printed is empty, and the host keeps its own translation.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp")
public class TranslationStart {
  @Test
  public void translate() throws Exception {
    String text = System.getProperty("start.text", "Hello, world");
    String mode = System.getProperty("start.mode", "AI");
    boolean app = "APP".equalsIgnoreCase(mode);
    Context context = ApplicationProvider.getApplicationContext();
    TestDevice.installHost(10050);
    TranslationConfig settings;
    ChatCompletionsServer chat = null;
    if ("NATIVE".equalsIgnoreCase(mode)) {
      settings = TranslationConfig.defaultConfig();
    } else if (app) {
      ComponentName translator = TestDevice.installTranslator("com.example.translator", 10200);
      settings = new TranslationConfig(TranslatorSource.APP, translator.flattenToString(), Intent.ACTION_PROCESS_TEXT, "", "", "", "", "");
    } else {
      chat = new ChatCompletionsServer("sk-start", "standin-model");
      HttpsURLConnection.setDefaultSSLSocketFactory(chat.clientSocketFactory());
      settings = new TranslationConfig(TranslatorSource.AI, "", "", chat.endpoint(), "sk-start", "standin-model",
          System.getProperty("start.language", "English"), TranslationConfig.defaultConfig().systemPrompt);
    }
    context.getSharedPreferences("translation_private", Context.MODE_PRIVATE).edit()
        .putString("settings", settings.toJson()).commit();
    System.out.println("settings " + settings.toJson());

    Bundle request = new Bundle();
    request.putString("text", text);
    ShadowBinder.setCallingUid(10050);
    Bundle answer = Robolectric.setupContentProvider(BridgeProvider.class, BridgeContract.AUTHORITY)
        .call("translation_prepare", null, request);
    System.out.println("translation_prepare " + request + "\n  -> " + answer);
    Intent direct = answer.getParcelable("direct", Intent.class);
    if (direct == null) {
      System.out.println("no TranslationActivity to open: the host keeps its own translation");
      return;
    }
    System.setProperty("start.activity", direct.getComponent().getClassName());
    System.setProperty("start.extras", "token=" + direct.getStringExtra("token"));
    System.setProperty("start.click", "确定");
    if (!app) System.setProperty("start.while", "正在翻译…");
    try {
      new Start().start();
    } finally {
      if (chat != null) chat.close();
    }
    if (app) {
      Intent handed = Start.started;
      System.out.println("handed to the translator: " + handed + " text=" + handed.getStringExtra(Intent.EXTRA_PROCESS_TEXT));
    }
  }
}
