/*
 * Stand-in for the app's server (com.pellatec.fba): one parsed request. Parameters come from the query,
 * a form body or the fields of a multipart body (parsed here); uploaded files are kept as parts.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
  /** One part of a multipart body. */
  static final class Part {
    final String name, filename, contentType;
    final byte[] data;
    Part(String name, String filename, String contentType, byte[] data) {
      this.name = name; this.filename = filename; this.contentType = contentType; this.data = data;
    }
  }

  final BackendServer server;
  final String method, path;
  final Map<String, String> params = new LinkedHashMap<>();
  final List<Part> files = new ArrayList<>();
  String headerToken;

  Req(BackendServer server, String method, String path) {
    this.server = server; this.method = method; this.path = path;
  }

  // ---- parameters

  boolean has(String k) { return !str(k).isEmpty(); }

  String str(String k) {
    String v = params.get(k);
    return v == null ? "" : v.trim();
  }

  int i(String k) { return i(k, 0); }

  int i(String k, int def) {
    String v = str(k);
    if (v.isEmpty()) return def;
    try { return (int) Math.round(Double.parseDouble(v)); } catch (NumberFormatException e) { return def; }
  }

  /** The value, or a failure with the message when it is missing or empty. */
  String need(String k, String message) {
    String v = str(k);
    if (v.isEmpty()) throw new BackendServer.Fail(1, message);
    return v;
  }

  /** The session token: the "token" parameter (the app's way), else a "token" header. */
  String token() {
    String t = str("token");
    if (t.isEmpty() || t.equals("null")) t = headerToken == null ? "" : headerToken.trim();
    return t.equals("null") ? "" : t;
  }

  /** The logged-in user, or null. */
  JsonObject userOrNull() { return server.accounts.userForToken(token()); }

  /** The logged-in user; a failure "请先登录" when the token is missing or unknown. */
  JsonObject user() {
    JsonObject u = userOrNull();
    if (u == null) throw new BackendServer.Fail(401, "请先登录");
    return u;
  }

  int uid() { return Store.i(user(), "id"); }

  /** One page of the rows as a list bean, by the app's "page" and "pageSize" parameters. */
  JsonObject page(java.util.List<JsonObject> rows, String bean) { return Store.page(rows, bean, i("page", 1), i("pageSize")); }

  // ---- parsing

  void parseUrlEncoded(String s) {
    if (s == null || s.isEmpty()) return;
    for (String pair : s.split("&")) {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
      params.put(k, v);
    }
  }

  private static String decode(String s) {
    try { return URLDecoder.decode(s, "UTF-8"); } catch (UnsupportedEncodingException | IllegalArgumentException e) { return s; }
  }

  /** Parses a multipart/form-data body: fields go to the parameters, files to the parts. */
  void parseMultipart(byte[] body, String contentType) {
    String boundary = null;
    for (String p : contentType.split(";")) {
      p = p.trim();
      if (p.toLowerCase().startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
    }
    if (boundary == null) throw new BackendServer.Fail(1, "上传格式错误");
    byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int pos = indexOf(body, delim, 0);
    while (pos >= 0) {
      int start = pos + delim.length;
      if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing delimiter
      start = skipLineEnd(body, start);
      int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      if (headEnd < 0) break;
      String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
      int dataStart = headEnd + 4;
      int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), dataStart);
      if (next < 0) break;
      byte[] data = new byte[next - dataStart];
      System.arraycopy(body, dataStart, data, 0, data.length);
      String name = null, filename = null, type = "";
      for (String line : head.split("\r\n")) {
        String lower = line.toLowerCase();
        if (lower.startsWith("content-disposition:")) { name = attr(line, "name"); filename = attr(line, "filename"); }
        else if (lower.startsWith("content-type:")) type = line.substring(13).trim();
      }
      if (name != null) {
        if (filename != null) files.add(new Part(name, filename, type, data));
        else params.put(name, new String(data, StandardCharsets.UTF_8));
      }
      pos = next + 2;
    }
  }

  private static String attr(String header, String key) {
    for (String p : header.split(";")) {
      p = p.trim();
      if (p.startsWith(key + "=")) {
        String v = p.substring(key.length() + 1).trim();
        return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
      }
    }
    return null;
  }

  private static int skipLineEnd(byte[] b, int i) {
    if (i < b.length && b[i] == '\r') i++;
    if (i < b.length && b[i] == '\n') i++;
    return i;
  }

  static int indexOf(byte[] hay, byte[] needle, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
      for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
      return i;
    }
    return -1;
  }

  static byte[] readAll(java.io.InputStream in, int limit) throws java.io.IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    int n;
    while ((n = in.read(buf)) > 0) {
      out.write(buf, 0, n);
      if (out.size() > limit) throw new BackendServer.Fail(413, "请求内容过大");
    }
    return out.toByteArray();
  }
}
