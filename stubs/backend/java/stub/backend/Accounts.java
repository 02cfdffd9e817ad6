/*
 * Stand-in for the app's server (com.pellatec.fba): accounts. SMS codes (printed, no gateway), register,
 * logins (password, SMS, WeChat), sessions, passwords, phone, profile, real-name and role data, uploads.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stub.backend.BackendServer.Kind.OBJ;
import static stub.backend.BackendServer.Kind.STR;
import static stub.backend.Store.i;
import static stub.backend.Store.obj;
import static stub.backend.Store.s;

final class Accounts {
  static final String[] IDENTITY_NAMES = {"", "运动员", "裁判员", "教练员", "考官"};
  private static final long SMS_TTL = 10 * 60;
  static final SecureRandom RND = new SecureRandom();

  private static final class Sms {
    String code, key; long expires; int attempts;
  }

  private final BackendServer srv;
  private final Store db;
  private final Map<String, Sms> sms = new HashMap<>();
  private final Map<String, String> lastSms = new HashMap<>();
  private final Map<String, Integer> tokens = new HashMap<>();

  Accounts(BackendServer srv) { this.srv = srv; this.db = srv.store; }

  static BackendServer.Fail fail(String message) { return new BackendServer.Fail(1, message); }

  static void check(boolean ok, String message) { if (!ok) throw fail(message); }

  static String randomHex(int bytes) {
    byte[] b = new byte[bytes];
    RND.nextBytes(b);
    StringBuilder s = new StringBuilder();
    for (byte x : b) s.append(String.format("%02x", x));
    return s.toString();
  }

  void register() {
    srv.get("api/login/mobileCode", OBJ, this::sendCode);
    srv.get("api/register/phone", OBJ, this::registerPhone);
    srv.post("api/login/login", OBJ, this::loginPassword);
    srv.get("api/login/mobile", OBJ, this::loginCode);
    srv.get("api/login/wechatLogin", OBJ, this::wechatLogin);
    srv.post("api/login/forgetPsw", STR, this::forgetPassword);
    srv.post("api/member/savePassword", STR, this::savePassword);
    srv.post("api/member/mobileUnbundling", STR, this::changePhone);
    srv.post("api/member/logout", STR, this::cancelAccount);
    srv.get("api/member/detail", OBJ, r -> Store.shape(userView(r.user()), "UserBean"));
    srv.post("api/member/authentication", STR, this::authentication);
    srv.post("api/member/modifyheadimg", STR, r -> {
      r.user().addProperty("headimg", r.need("headimg", "请先上传头像"));
      return "修改成功";
    });
    srv.get("api/common/feedback", STR, r -> {
      String content = r.need("content", "请输入反馈内容");
      check(content.length() <= 500, "反馈内容不能超过500字");
      db.insert("feedback", obj("member_id", r.uid(), "content", content));
      return "提交成功";
    });
    srv.post("api/member/getMemberInfo", OBJ, r -> memberInfo(r.user(), identity(r)));
    srv.post("api/member/athletes", STR, this::athletes);
    srv.post("api/upload/licenseimg", OBJ, r -> upload(r, "licenseimg", false));
    srv.post("api/upload/shiftHeadimg", OBJ, r -> upload(r, "headimg", false));
    srv.post("api/upload/shift", OBJ, r -> upload(r, "shift", true));
    srv.get("api/member/upgrade", OBJ, r -> Business.createOrder(srv, r.user(), "vip", r.uid(), db.config("upgrade_money", "99.00").getAsString(), "开通会员"));
  }

  // ---- SMS codes

  String lastSmsCode(String phone) { synchronized (db) { return lastSms.get(phone); } }

  static String phone(Req r, String key) {
    String m = r.need(key, "请输入手机号");
    check(m.matches("1\\d{10}"), "手机号格式不正确");
    return m;
  }

  private Object sendCode(Req r) {
    String m = phone(r, "mobile");
    Sms s = new Sms();
    int digits = 4 + RND.nextInt(3);   // 4 to 6 digits
    s.code = String.format("%0" + digits + "d", RND.nextInt((int) Math.pow(10, digits)));
    s.key = randomHex(16);
    s.expires = Store.now() + SMS_TTL;
    sms.put(m, s);
    lastSms.put(m, s.code);
    // The code is only printed to standard output and kept for lastSmsCode. No text message goes
    // out, unlike the app's real server, which sends the code to the phone.
    System.out.println("SMS code for " + m + ": " + s.code);
    return Store.shape(obj("key", s.key), "MobileCodeBean");
  }

  /** Checks the SMS code (and the key of its sending, when the app sends one); a code works once. */
  private void verify(String phone, Req r) {
    String code = r.need("code", "请输入验证码");
    Sms s = sms.get(phone);
    check(s != null, "请先获取验证码");
    if (Store.now() > s.expires) { sms.remove(phone); throw fail("验证码已过期，请重新获取"); }
    String key = r.str("key");
    check(key.isEmpty() || key.equals("null") || key.equals(s.key), "验证码已失效，请重新获取");
    if (!s.code.equals(code)) {
      if (++s.attempts >= 5) sms.remove(phone);
      throw fail("验证码错误");
    }
    sms.remove(phone);
  }

  // ---- users and sessions

  JsonObject userForToken(String token) {
    if (token == null || token.isEmpty()) return null;
    Integer id = tokens.get(token);
    JsonObject u = id == null ? null : db.byId("users", id);
    return u == null || i(u, "cancelled") == 1 ? null : u;
  }

  JsonObject userByMobile(String mobile) {
    return db.first("users", u -> i(u, "cancelled") == 0 && s(u, "mobile").equals(mobile));
  }

  JsonObject login(JsonObject u) {
    check(i(u, "status") != 2, "账号已被禁用");
    String t = randomHex(16);
    tokens.put(t, i(u, "id"));
    u.addProperty("last_login_time", Store.now());
    return Store.shape(obj("token", t), "TokenBean");
  }

  private JsonObject newUser(String mobile) {
    return db.insert("users", obj("mobile", mobile, "username", mobile, "nickname", "用户" + mobile.substring(7),
        "headimg", "", "sex", 0, "is_member", 0, "member_level", 1, "is_real", 0, "status", 1));
  }

  private static void setPassword(JsonObject u, String pw) {
    check(pw.length() >= 6 && pw.length() <= 20, "密码长度应为6-20位");
    String salt = randomHex(8);
    u.remove("password");
    u.addProperty("salt", salt);
    u.addProperty("password_hash", BackendServer.hash(salt + pw));
  }

  private static boolean passwordOk(JsonObject u, String pw) {
    if (u.has("password_hash")) return BackendServer.hash(s(u, "salt") + pw).equals(s(u, "password_hash"));
    return u.has("password") && !s(u, "password").isEmpty() && s(u, "password").equals(pw);
  }

  private Object registerPhone(Req r) {
    String m = phone(r, "mobile");
    String pw = r.need("password", "请输入密码");
    check(userByMobile(m) == null, "该手机号已注册");
    check(pw.length() >= 6 && pw.length() <= 20, "密码长度应为6-20位");
    verify(m, r);
    JsonObject u = newUser(m);
    setPassword(u, pw);
    return login(u);
  }

  private Object loginPassword(Req r) {
    String name = r.need("username", "请输入手机号");
    String pw = r.need("password", "请输入密码");
    JsonObject u = db.first("users", x -> i(x, "cancelled") == 0 && (s(x, "mobile").equals(name) || s(x, "username").equals(name)));
    check(u != null && passwordOk(u, pw), "账号或密码错误");
    return login(u);
  }

  /** SMS-code login; with wx_openid / wx_unionid it binds the phone to that WeChat account (new user if needed). */
  private Object loginCode(Req r) {
    String m = phone(r, "mobile");
    String openid = clean(r.str("wx_openid")), unionid = clean(r.str("wx_unionid"));
    boolean bind = !openid.isEmpty() || !unionid.isEmpty();
    JsonObject u = userByMobile(m), wx = bind ? wxUser(openid, unionid) : null;
    if (!bind) check(u != null, "该手机号未注册，请先注册");
    else if (wx != null) check(s(wx, "mobile").equals(m), "该微信已绑定其他手机号");
    else if (u != null) check(s(u, "wx_openid").isEmpty() && s(u, "wx_unionid").isEmpty(), "该手机号已绑定其他微信账号");
    verify(m, r);
    if (!bind || wx != null) return login(bind ? wx : u);
    if (u == null) u = newUser(m);
    u.addProperty("wx_openid", openid);
    u.addProperty("wx_unionid", unionid);
    return login(u);
  }

  private static String clean(String v) { return v.equals("null") ? "" : v; }

  private JsonObject wxUser(String openid, String unionid) {
    return db.first("users", u -> i(u, "cancelled") == 0
        && ((!unionid.isEmpty() && unionid.equals(s(u, "wx_unionid"))) || (!openid.isEmpty() && openid.equals(s(u, "wx_openid")))));
  }

  /** A known WeChat account gets a token; an unknown one gets an empty token, which sends the app to bind a phone. */
  private Object wechatLogin(Req r) {
    String openid = clean(r.str("wx_openid")), unionid = clean(r.str("wx_unionid"));
    check(!openid.isEmpty() || !unionid.isEmpty(), "微信授权信息缺失");
    JsonObject u = wxUser(openid, unionid);
    return u == null ? Store.shape(obj("token", ""), "TokenBean") : login(u);
  }

  private Object forgetPassword(Req r) {
    String m = phone(r, "mobile");
    String pw = r.need("password", "请输入新密码");
    JsonObject u = userByMobile(m);
    check(u != null, "该手机号未注册");
    check(pw.length() >= 6 && pw.length() <= 20, "密码长度应为6-20位");
    verify(m, r);
    setPassword(u, pw);
    return "密码重置成功";
  }

  private Object savePassword(Req r) {
    JsonObject u = r.user();
    String m = phone(r, "mobile");
    String pw = r.need("password", "请输入新密码");
    check(m.equals(s(u, "mobile")), "手机号与当前账号不一致");
    check(pw.length() >= 6 && pw.length() <= 20, "密码长度应为6-20位");
    verify(m, r);
    setPassword(u, pw);
    return "修改成功";
  }

  /** Changes the bound phone: old_mobile must be the account's, the code goes to the new number. */
  private Object changePhone(Req r) {
    JsonObject u = r.user();
    String old = r.need("old_mobile", "请输入原手机号");
    String m = phone(r, "mobile");
    check(old.equals(s(u, "mobile")), "原手机号不正确");
    check(!m.equals(old), "新手机号不能与原手机号相同");
    check(userByMobile(m) == null, "该手机号已被其他账号使用");
    verify(m, r);
    u.addProperty("mobile", m);
    if (s(u, "username").equals(old)) u.addProperty("username", m);
    return "修改成功";
  }

  /**
   * api/member/logout: the app calls it only from "注销账号" (cancel the account). The account is
   * closed (its phone and WeChat ids are freed for a new registration) and all its sessions end.
   */
  private Object cancelAccount(Req r) {
    JsonObject u = r.user();
    int id = i(u, "id");
    for (Iterator<Map.Entry<String, Integer>> it = tokens.entrySet().iterator(); it.hasNext(); ) if (it.next().getValue() == id) it.remove();
    u.addProperty("cancelled", 1);
    u.addProperty("cancel_time", Store.now());
    for (String k : new String[]{"wx_openid", "wx_unionid"}) if (u.has(k)) { u.add("cancelled_" + k, u.get(k)); u.remove(k); }
    return "注销成功";
  }

  // ---- profile

  static boolean isMember(JsonObject u) {
    if (i(u, "is_member") != 1) return false;
    long until = Store.parseTime(s(u, "validity"));
    return s(u, "validity").isEmpty() || until == Long.MIN_VALUE || until + 86400 > Store.now();
  }

  /** The user with the computed fields of UserBean. */
  JsonObject userView(JsonObject u) {
    JsonObject v = u.deepCopy();
    boolean member = isMember(u);
    List<String> ids = new ArrayList<>(), names = new ArrayList<>();
    for (JsonObject m : db.where("member_infos", x -> i(x, "member_id") == i(u, "id") && i(x, "status") == 1)) {
      int idt = i(m, "identity");
      if (idt >= 1 && idt <= 4 && !ids.contains(String.valueOf(idt))) { ids.add(String.valueOf(idt)); names.add(IDENTITY_NAMES[idt]); }
    }
    JsonObject mech = db.byId("mechanisms", i(u, "mechanism_id"));
    v.addProperty("member_id", i(u, "id"));
    v.addProperty("password", "");
    v.addProperty("is_member", member ? 1 : 0);
    v.addProperty("member_level", member ? Math.max(2, i(u, "member_level")) : 1);
    v.addProperty("member_level_name", member ? "VIP会员" : "普通会员");
    v.addProperty("validity", member ? s(u, "validity") : "");
    v.addProperty("identity", String.join(",", ids));
    v.add("identity_name", Store.json(names));
    v.addProperty("a_headimg", s(u, "headimg"));
    v.addProperty("mechanism_name", s(mech, "name"));
    v.addProperty("upgrade_money", db.config("upgrade_money", "99.00").getAsString());
    v.addProperty("day_upgrade_money", db.config("day_upgrade_money", "0.27").getAsString());
    for (String k : new String[]{"balance", "balance_money"}) if (!u.has(k)) v.addProperty(k, "0.00");
    for (String k : new String[]{"growth", "point"}) if (!u.has(k)) v.addProperty(k, "0");
    return v;
  }

  static String validIdCard(String id) {
    id = id.toUpperCase(Locale.ROOT);
    check(id.matches("\\d{17}[\\dX]"), "身份证号格式不正确");
    return id;
  }

  private Object authentication(Req r) {
    JsonObject u = r.user();
    check(i(u, "is_real") == 0, "您已完成实名认证");
    String name = r.need("realname", "请输入真实姓名");
    int sex = r.i("sex");
    check(sex == 1 || sex == 2, "请选择性别");
    String birthday = r.need("birthday", "请选择出生日期");
    check(Store.parseTime(birthday) != Long.MIN_VALUE, "出生日期格式不正确");
    String id = validIdCard(r.need("id_card", "请输入身份证号"));
    check(db.first("users", x -> x != u && i(x, "cancelled") == 0 && i(x, "is_real") == 1 && s(x, "id_card").equalsIgnoreCase(id)) == null, "该身份证号已被认证");
    int mech = r.i("mechanism_id");
    if (mech > 0) check(Business.approved(db.byId("mechanisms", mech)), "所选机构不存在");
    u.addProperty("realname", name);
    u.addProperty("sex", sex);
    u.addProperty("birthday", birthday);
    u.addProperty("id_card", id);
    u.addProperty("mechanism_id", Math.max(mech, 0));
    u.addProperty("is_real", 1);
    return "认证成功";
  }

  // ---- role records

  static int identity(Req r) {
    int idt = r.i("identity");
    check(idt >= 1 && idt <= 4, "身份类型错误");
    return idt;
  }

  JsonObject roleRecord(int uid, int identity) {
    return db.first("member_infos", x -> i(x, "member_id") == uid && i(x, "identity") == identity);
  }

  /** MemberInfoBean: the role record of this identity over the user's real-name data (id 0 = no record yet). */
  JsonObject memberInfo(JsonObject u, int identity) {
    JsonObject rec = roleRecord(i(u, "id"), identity);
    JsonObject v = rec == null ? obj("id", 0, "status", 0) : rec.deepCopy();
    for (String k : new String[]{"realname", "id_card", "sex", "birthday", "mechanism_id"}) {
      if (s(v, k).isEmpty() || s(v, k).equals("0")) { JsonElement e = u.get(k); if (e != null) v.add(k, e.deepCopy()); }
    }
    v.addProperty("mechanism_name", s(db.byId("mechanisms", i(v, "mechanism_id")), "name"));
    if (s(v, "phone").isEmpty()) v.addProperty("phone", s(u, "mobile"));
    return Store.shape(v, "MemberInfoBean");
  }

  /** Creates or updates the role record from the submitted form fields. */
  private static final List<String> ROLE_SKIP = java.util.Arrays.asList("token", "id", "member_id", "identity", "status", "info_id", "train_id", "b_id", "level");

  JsonObject saveRole(JsonObject u, int identity, Req r, int status) {
    JsonObject rec = roleRecord(i(u, "id"), identity);
    if (rec == null) rec = db.insert("member_infos", obj("member_id", i(u, "id"), "identity", identity, "status", status));
    for (Map.Entry<String, String> p : r.params.entrySet()) {
      String k = p.getKey();
      if (ROLE_SKIP.contains(k)) continue;
      if (k.equals("experience") || k.equals("education_experience") || k.equals("movement") || k.equals("report")) rec.add(k, Store.list(Store.json(p.getValue())));
      else rec.addProperty(k, p.getValue());
    }
    rec.addProperty("modify_time", Store.now());
    return rec;
  }

  private Object athletes(Req r) {
    JsonObject u = r.user();
    check(i(u, "is_real") == 1, "请先完成实名认证");
    r.need("realname", "请输入姓名");
    validIdCard(r.need("id_card", "请输入身份证号"));
    JsonObject rec = roleRecord(i(u, "id"), 1);
    int info = r.i("info_id");
    check(info == 0 || (rec != null && i(rec, "id") == info), "运动员信息不存在");
    int mech = r.i("mechanism_id");
    if (mech > 0) check(Business.approved(db.byId("mechanisms", mech)), "所选机构不存在");
    saveRole(u, 1, r, 1).addProperty("status", 1);
    return "提交成功";
  }

  // ---- uploads

  private static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};

  private Object upload(Req r, String kind, boolean allowPdf) {
    Req.Part p = null;
    for (Req.Part f : r.files) if (f.name.equals("file")) p = f;
    if (p == null && !r.files.isEmpty()) p = r.files.get(0);
    check(p != null && p.data.length > 0, "请选择要上传的文件");
    check(p.data.length <= 10 * 1024 * 1024, "文件不能超过10MB");
    String ext = sniff(p.data);
    if (ext == null) {
      String n = p.filename.toLowerCase(Locale.ROOT);
      String e = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
      for (String x : IMAGE_EXT) if (x.equals(e)) ext = e;
    }
    check(ext != null && (allowPdf || !ext.equals("pdf")), allowPdf ? "只能上传图片或PDF文件" : "只能上传图片");
    String name = Store.fmt(Store.now(), "yyyyMMdd") + randomHex(8) + "." + ext;
    String type = ext.equals("pdf") ? "application/pdf" : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    String url = srv.storeUpload(name, p.data, type);
    db.insert("uploads", obj("name", name, "url", url, "original", p.filename, "size", p.data.length, "kind", kind));
    return Store.shape(obj("file_ext", ext, "pic_name", p.filename, "pic_path", url, "pic_spec", "", "site_id", 0, "update_time", Store.now()), "FileBean");
  }

  private static String sniff(byte[] d) {
    if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) return "jpg";
    if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "png";
    if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "gif";
    if (d.length > 12 && d[0] == 'R' && d[1] == 'I' && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "webp";
    if (d.length > 2 && d[0] == 'B' && d[1] == 'M') return "bmp";
    if (d.length > 4 && d[0] == '%' && d[1] == 'P' && d[2] == 'D' && d[3] == 'F') return "pdf";
    return null;
  }
}
