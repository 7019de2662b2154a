// Stand-in for an OpenAI-compatible chat-completions endpoint (POST .../v1/chat/completions), which the
// AI mode of the translation (unnamed/OpenAiTranslator) calls and which can't be had here: a JDK HTTPS
// server on 127.0.0.1 whose self-signed certificate keytool makes at start. It serves one model under one
// API key (401 for another key, 404 for another model, 400 for a body it can't read) and answers each
// request from its own messages: the user text "translated" into the target language that the system
// message names ("目标语言：X。"), i.e. "[X] " + the text upper-cased. clientSocketFactory() trusts the
// certificate (HttpsURLConnection.setDefaultSSLSocketFactory). A test source root only.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class ChatCompletionsServer implements Closeable {
  private static final char[] PASSWORD = "standin".toCharArray();
  private static final Pattern LANGUAGE = Pattern.compile("目标语言：(.+?)。");

  public final HttpsServer server;
  private final String apiKey;
  private final String model;
  private final SSLSocketFactory clientFactory;

  public ChatCompletionsServer(String apiKey, String model) throws Exception {
    this.apiKey = apiKey;
    this.model = model;
    KeyStore keys = selfSigned();
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
    keyManagers.init(keys, PASSWORD);
    SSLContext serverContext = SSLContext.getInstance("TLS", "SunJSSE");
    serverContext.init(keyManagers.getKeyManagers(), null, null);
    KeyStore trusted = KeyStore.getInstance("PKCS12");
    trusted.load(null, null);
    trusted.setCertificateEntry("chat", keys.getCertificate("chat"));
    TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
    trustManagers.init(trusted);
    SSLContext clientContext = SSLContext.getInstance("TLS", "SunJSSE");
    clientContext.init(null, trustManagers.getTrustManagers(), null);
    clientFactory = clientContext.getSocketFactory();

    server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
    server.createContext("/v1/chat/completions", this::answer);
    server.start();
  }

  /** An https URL of this server; endpoint() is the chat-completions one. */
  public String url(String path) {
    return "https://127.0.0.1:" + server.getAddress().getPort() + path;
  }

  public String endpoint() {
    return url("/v1/chat/completions");
  }

  public SSLSocketFactory clientSocketFactory() {
    return clientFactory;
  }

  @Override
  public void close() {
    server.stop(0);
  }

  private void answer(HttpExchange exchange) throws IOException {
    String body;
    try (InputStream in = exchange.getRequestBody()) {
      body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    if (!"POST".equals(exchange.getRequestMethod())) {
      send(exchange, 405, error("method not allowed"));
      return;
    }
    if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      send(exchange, 401, error("Incorrect API key provided"));
      return;
    }
    String language = null;
    String text = null;
    String requested;
    try {
      JsonObject request = JsonParser.parseString(body).getAsJsonObject();
      requested = request.get("model").getAsString();
      for (JsonElement element : request.getAsJsonArray("messages")) {
        JsonObject message = element.getAsJsonObject();
        String content = message.get("content").getAsString();
        if ("system".equals(message.get("role").getAsString())) {
          Matcher matcher = LANGUAGE.matcher(content);
          if (matcher.find()) language = matcher.group(1);
        } else if ("user".equals(message.get("role").getAsString())) {
          text = content;
        }
      }
    } catch (RuntimeException unreadable) {
      send(exchange, 400, error("could not parse the JSON body"));
      return;
    }
    if (!model.equals(requested)) {
      send(exchange, 404, error("The model `" + requested + "` does not exist"));
      return;
    }
    if (text == null || language == null) {
      send(exchange, 400, error("messages need a system message naming the target language and a user message"));
      return;
    }
    JsonObject message = new JsonObject();
    message.addProperty("role", "assistant");
    message.addProperty("content", "[" + language + "] " + text.toUpperCase(Locale.ROOT));
    JsonObject choice = new JsonObject();
    choice.addProperty("index", 0);
    choice.add("message", message);
    choice.addProperty("finish_reason", "stop");
    JsonArray choices = new JsonArray();
    choices.add(choice);
    JsonObject completion = new JsonObject();
    completion.addProperty("object", "chat.completion");
    completion.addProperty("model", model);
    completion.add("choices", choices);
    send(exchange, 200, completion.toString());
  }

  private static String error(String message) {
    JsonObject error = new JsonObject();
    error.addProperty("message", message);
    JsonObject root = new JsonObject();
    root.add("error", error);
    return root.toString();
  }

  private static void send(HttpExchange exchange, int status, String json) throws IOException {
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** A key pair for 127.0.0.1 that the JDK's keytool signs itself, valid for two days. */
  private static KeyStore selfSigned() throws Exception {
    Path dir = Files.createTempDirectory("chat-standin");
    Path file = dir.resolve("chat.p12");
    Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
        "-genkeypair", "-alias", "chat", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=127.0.0.1",
        "-ext", "san=ip:127.0.0.1,dns:localhost", "-validity", "2", "-storetype", "PKCS12",
        "-keystore", file.toString(), "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
        .redirectErrorStream(true).start();
    String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (keytool.waitFor() != 0) throw new IOException("keytool: " + output);
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(file)) {
      keys.load(in, PASSWORD);
    }
    Files.delete(file);
    Files.delete(dir);
    return keys;
  }
}
