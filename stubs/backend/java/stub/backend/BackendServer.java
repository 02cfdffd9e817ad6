/*
 * Stand-in for the app's server (com.pellatec.fba): the real backend can't be had, so this small working
 * replacement answers every path of the app's ApiService on 127.0.0.1 (JDK HttpServer + Gson).
 * This file: public API for tests, main(), routing, the BaseBean envelope, uploads and the WeChat OAuth stand-in.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
  /** A failed call: answered with this non-zero code and message (HTTP 200, as the app expects). */
  static final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int code;
    Fail(int code, String message) { super(message); this.code = code; }
  }

  /** What kind of "data" an endpoint returns; a failure sends null, [] or "" accordingly. */
  enum Kind { OBJ, LIST, STR }

  interface Handler { Object handle(Req r) throws Exception; }

  private static final class Route {
    final String method; final Kind kind; final Handler h;
    Route(String method, Kind kind, Handler h) { this.method = method; this.kind = kind; this.h = h; }
  }

  private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
  private static final int MAX_BODY = 12 * 1024 * 1024;

  final Store store;
  final Accounts accounts;
  private final Map<String, Route> routes = new HashMap<>();
  private final Map<String, byte[]> uploads = new HashMap<>();
  private final Map<String, String> uploadTypes = new HashMap<>();
  private HttpServer http;
  private ExecutorService pool;
  private volatile boolean quiet;
  private final Set<String> held = new HashSet<>();

  private BackendServer(Store store) {
    this.store = store;
    this.accounts = new Accounts(this);
    accounts.register();
    Content.register(this);
    Exams.register(this);
    Business.register(this);
  }

  // ---- public API

  /** Starts on 127.0.0.1:port (0 = any free port) with the tables of the data file. */
  public static BackendServer start(int port, File dataFile) throws IOException {
    return start(port, new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
  }

  /** Starts on 127.0.0.1:port (0 = any free port) with the tables of this JSON text. */
  public static BackendServer start(int port, String json) throws IOException {
    BackendServer s = new BackendServer(new Store(json));
    s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    s.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
    s.http.setExecutor(s.pool);
    s.http.createContext("/", s::serve);
    s.http.start();
    return s;
  }

  /** "http://127.0.0.1:PORT/", the base URL the app's Retrofit client takes. */
  public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

  public int port() { return http.getAddress().getPort(); }

  public void stop() {
    http.stop(0);
    pool.shutdownNow();
  }

  /** Stops the per-request log lines on System.out (SMS codes are still printed). */
  public void setQuiet(boolean quiet) { this.quiet = quiet; }

  /** The last SMS code sent to this phone (still valid or not), or null. */
  public String lastSmsCode(String phone) { return accounts.lastSmsCode(phone); }

  /** A deep copy of everything the server holds (all tables and settings). */
  public JsonObject state() { synchronized (store) { return store.root.deepCopy(); } }

  /** Deep copies of the rows of one table, e.g. "users", "orders", "pks", "mechanisms". */
  public List<JsonObject> table(String name) {
    synchronized (store) {
      List<JsonObject> out = new ArrayList<>();
      for (JsonObject o : store.rows(name)) out.add(o.deepCopy());
      return out;
    }
  }

  /** Replaces everything held with the tables and settings of this JSON text (a test's own data); answers held back go out. */
  public void reset(String json) { release(); synchronized (store) { store.root.entrySet().clear(); store.seed(json); } }

  /** Holds the answers to this path (e.g. "api/member/detail") back until release(): a screen used before they arrive. */
  public void hold(String path) { synchronized (held) { held.add(path); } }

  /** Sends the answers held back by hold(). */
  public void release() { synchronized (held) { held.clear(); held.notifyAll(); } }

  /** Adds rows (appended to their tables) and settings (merged) from a JSON text shaped like the data file. */
  public void seed(String json) { synchronized (store) { store.seed(json); } }

  /** A session token for a user of the data, as a login would give (for tests that begin logged in). */
  public String tokenFor(int userId) {
    synchronized (store) { return accounts.login(store.byId("users", userId)).get("token").getAsString(); }
  }

  /** The id of the user a token belongs to, or 0. */
  public int userIdForToken(String token) {
    synchronized (store) { return Store.i(accounts.userForToken(token), "id"); }
  }

  /** Administrator review of an institution: approved (status 2) or rejected (status 3, with reason). */
  public void reviewInstitution(int id, boolean approve, String failReason) {
    synchronized (store) { Business.review(this, id, approve, failReason); }
  }

  /** Administrator review of an exam sign-up (status 0): approved goes to 1 (fee due) or, free, 4 (online exam); rejected to 2. */
  public void reviewExamSignUp(int id, boolean approve, String reason) {
    synchronized (store) { Exams.reviewSign(this, id, approve, reason); }
  }

  /** Administrator review of a training sign-up: admitted (2, and the role record approved) or rejected (3). */
  public void reviewTrainSignUp(int id, boolean approve, String reason) {
    synchronized (store) { Exams.reviewTrainSign(this, id, approve, reason); }
  }

  /** The openid the WeChat stand-in gives for an authorization code. */
  public static String wxOpenId(String code) { return "o" + hash("openid:" + code).substring(0, 27); }

  /** The unionid the WeChat stand-in gives for an authorization code. */
  public static String wxUnionId(String code) { return "u" + hash("unionid:" + code).substring(0, 27); }

  /** The bytes of an upload by the URL (or file name) the upload answer gave, or null. */
  public byte[] uploaded(String url) {
    synchronized (store) { return uploads.get(url.substring(url.lastIndexOf('/') + 1)); }
  }

  /** args: data file path [port, default 8080]. Runs until killed, logging each request line. */
  public static void main(String[] args) throws Exception {
    if (args.length < 1) {
      System.err.println("usage: java stub.backend.BackendServer DATA_FILE.json [PORT]");
      System.exit(2);
    }
    BackendServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 8080, new File(args[0]));
    System.out.println("backend stand-in listening on " + s.baseUrl());
    Thread.currentThread().join();
  }

  // ---- routing

  void get(String path, Kind kind, Handler h) { routes.put(path, new Route("GET", kind, h)); }

  void post(String path, Kind kind, Handler h) { routes.put(path, new Route("POST", kind, h)); }

  private void serve(HttpExchange ex) {
    String method = ex.getRequestMethod().toUpperCase();
    String path = ex.getRequestURI().getPath();
    while (path.startsWith("/")) path = path.substring(1);
    while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
    String line = method + " " + ex.getRequestURI();
    int status = 200;
    String logCode = "";
    try {
      if (method.equals("GET") && path.startsWith("uploads/")) { status = serveUpload(ex, path.substring(8)); return; }
      if (method.equals("GET") && path.startsWith("h5/article/")) { status = serveArticlePage(ex, path.substring(11)); return; }
      if (method.equals("GET") && path.equals("sns/oauth2/access_token")) { serveWx(ex); return; }
      synchronized (held) { while (held.contains(path)) held.wait(); }
      Route route = routes.get(path);
      if (route == null) { status = 404; send(ex, 404, envelope(404, "接口不存在", JsonNull.INSTANCE)); logCode = "404"; return; }
      if (!route.method.equals(method)) {
        status = 405; logCode = "405";
        send(ex, 405, envelope(405, "请求方式错误，应为 " + route.method, empty(route.kind)));
        return;
      }
      Req r = new Req(this, method, path);
      r.headerToken = ex.getRequestHeaders().getFirst("token");
      r.parseUrlEncoded(ex.getRequestURI().getRawQuery());
      JsonObject out;
      try {
        if (method.equals("POST")) {
          byte[] body = Req.readAll(ex.getRequestBody(), MAX_BODY);
          String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
          if (ct.toLowerCase().startsWith("multipart/")) r.parseMultipart(body, ct);
          else r.parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        Object data;
        synchronized (store) { data = route.h.handle(r); }
        out = envelope(0, "success", toJson(data));
      } catch (Fail f) {
        out = envelope(f.code, f.getMessage(), empty(route.kind));
      }
      logCode = out.get("code").getAsString();
      send(ex, 200, out);
    } catch (Exception e) {
      status = 500; logCode = "500";
      e.printStackTrace();
      try { send(ex, 500, envelope(500, "服务器错误", JsonNull.INSTANCE)); } catch (IOException ignored) { /* gone */ }
    } finally {
      ex.close();
      if (!quiet) System.out.println(line + " -> " + status + (logCode.isEmpty() ? "" : " code=" + logCode));
    }
  }

  private static JsonElement empty(Kind k) {
    return k == Kind.LIST ? new JsonArray() : k == Kind.STR ? new JsonPrimitive("") : JsonNull.INSTANCE;
  }

  private static JsonElement toJson(Object data) {
    if (data == null) return JsonNull.INSTANCE;
    if (data instanceof JsonElement) return (JsonElement) data;
    if (data instanceof List) {
      JsonArray a = new JsonArray();
      for (Object o : (List<?>) data) a.add(toJson(o));
      return a;
    }
    return Store.json(data);
  }

  private static JsonObject envelope(int code, String message, JsonElement data) {
    JsonObject o = new JsonObject();
    o.addProperty("code", code);
    o.addProperty("message", message);
    o.add("data", data);
    return o;
  }

  private static void send(HttpExchange ex, int status, JsonElement body) throws IOException {
    send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
  }

  private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
  }

  // ---- uploads

  /** Keeps an upload and returns the URL that serves it back. */
  /** Keeps a file and gives the URL it is served at (uploads, and files a test's data points to). */
  public String storeUpload(String name, byte[] data, String type) {
    uploads.put(name, data);
    uploadTypes.put(name, type);
    return baseUrl() + "uploads/" + name;
  }

  private int serveUpload(HttpExchange ex, String name) throws IOException {
    byte[] data;
    String type;
    synchronized (store) { data = uploads.get(name); type = uploadTypes.get(name); }
    if (data == null) { send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)); return 404; }
    send(ex, 200, type, data);
    return 200;
  }

  private int serveArticlePage(HttpExchange ex, String id) throws IOException {
    JsonObject a;
    synchronized (store) { a = store.byId("articles", Store.toInt(new JsonPrimitive(id))); }
    if (a == null) { send(ex, 404, "text/html; charset=utf-8", "<p>文章不存在</p>".getBytes(StandardCharsets.UTF_8)); return 404; }
    String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
        + esc(Store.s(a, "title")) + "</title></head><body><h2>" + esc(Store.s(a, "title")) + "</h2><p>"
        + esc(Store.s(a, "author")) + "</p>" + Store.s(a, "content") + "</body></html>";
    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    return 200;
  }

  private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

  // ---- WeChat OAuth stand-in

  /** GET sns/oauth2/access_token?appid=&secret=&code=&grant_type=authorization_code, answering the WxBean JSON. */
  private void serveWx(HttpExchange ex) throws IOException {
    Req r = new Req(this, "GET", "sns/oauth2/access_token");
    r.parseUrlEncoded(ex.getRequestURI().getRawQuery());
    JsonObject o = new JsonObject();
    String code = r.str("code");
    // Any non-empty code is accepted, and appid and secret are ignored, unlike WeChat, which
    // rejects an unknown app or a code already used; here the same code always gives the same
    // openid and unionid.
    if (code.isEmpty() || code.equals("null")) {
      o.addProperty("errcode", 40029); o.addProperty("errmsg", "invalid code");
    } else if (!r.str("grant_type").isEmpty() && !r.str("grant_type").equals("authorization_code")) {
      o.addProperty("errcode", 40002); o.addProperty("errmsg", "invalid grant_type");
    } else {
      o.addProperty("access_token", "AT" + hash("at:" + code + ":" + System.nanoTime()).substring(0, 30));
      o.addProperty("expires_in", 7200);
      o.addProperty("refresh_token", "RT" + hash("rt:" + code).substring(0, 30));
      o.addProperty("openid", wxOpenId(code));
      o.addProperty("scope", "snsapi_userinfo");
      o.addProperty("unionid", wxUnionId(code));
    }
    send(ex, 200, o);
  }

  static String hash(String s) {
    try {
      byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
      StringBuilder b = new StringBuilder();
      for (byte x : d) b.append(String.format("%02x", x));
      return b.toString();
    } catch (Exception e) { throw new IllegalStateException(e); }
  }
}
