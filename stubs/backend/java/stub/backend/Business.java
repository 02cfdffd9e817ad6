/*
 * Stand-in for the app's server (com.pellatec.fba): institutions, about-ball games, orders and payment
 * parameters, the dream fund. No endpoint marks anything paid: only the data file (or a test's seed) can.
 */
package stub.backend;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static stub.backend.Accounts.check;
import static stub.backend.BackendServer.Kind.LIST;
import static stub.backend.BackendServer.Kind.OBJ;
import static stub.backend.BackendServer.Kind.STR;
import static stub.backend.Content.newest;
import static stub.backend.Content.notFound;
import static stub.backend.Content.ordered;
import static stub.backend.Store.i;
import static stub.backend.Store.obj;
import static stub.backend.Store.s;

final class Business {
  private Business() { }

  /** Institution statuses: 0 waiting for review, 1 under review, 2 approved, 3 rejected. */
  static final int M_WAITING = 0, M_APPROVED = 2, M_REJECTED = 3;
  /** About-ball statuses. */
  static final String[] PK_STATUS = {"待应战", "约战成功", "已取消"};
  private static final String[] MECH_FIELDS = {"name", "abbreviation", "picture", "legal_person", "code", "phone", "address", "mail_area",
      "mail_address", "type", "capital", "establish_time", "business_license", "city_id", "area_id", "area", "association_id"};

  static boolean approved(JsonObject m) { return m != null && i(m, "status") == M_APPROVED; }

  static void register(BackendServer srv) {
    Store db = srv.store;

    // ---- institutions
    srv.get("api/mechanisms/getMechanismType", LIST, r -> Store.shapeAll(ordered(db.rows("mechanism_types")), "InstitutionTypeBean"));
    srv.get("api/mechanisms/getList", LIST, r -> {
      int type = r.i("type"), city = r.i("city_id");
      List<JsonObject> out = new ArrayList<>();
      for (JsonObject m : ordered(db.where("mechanisms", m -> approved(m) && (type <= 0 || i(m, "type") == type) && (city <= 0 || i(m, "city_id") == city))))
        out.add(view(db, m));
      return Store.shapeAll(out, "InstitutionInfoBean");
    });
    srv.post("api/mechanisms/addMechanism", STR, r -> {
      JsonObject u = r.user();
      check(mine(db, u) == null, "您已创建机构，请勿重复提交");
      JsonObject m = obj("member_id", i(u, "id"), "status", M_WAITING, "is_pay", 0, "fail_reason", "", "expire_time", "");
      fill(db, m, r);
      db.insert("mechanisms", m);
      return "提交成功，请等待审核";
    });
    srv.post("api/mechanisms/saveMechanisms", STR, r -> {
      JsonObject u = r.user();
      JsonObject m = mine(db, u);
      check(m != null && (r.i("id") == 0 || r.i("id") == i(m, "id")), "机构不存在");
      check(i(m, "status") == M_REJECTED, "当前审核状态不可修改");
      fill(db, m, r);
      m.addProperty("status", M_WAITING);
      m.addProperty("fail_reason", "");
      m.addProperty("modify_time", Store.now());
      return "提交成功，请等待审核";
    });
    srv.get("api/mechanisms/getMechanismInfo", OBJ, r -> {
      JsonObject m = mine(db, r.user());
      check(m != null, "您还未创建机构");
      return Store.shape(view(db, m), "InstitutionInfoBean");
    });
    srv.get("api/mechanisms/getIsSet", OBJ, r -> {
      JsonObject m = mine(db, r.user());
      return Store.shape(obj("is_create", m == null ? 0 : 1, "id", i(m, "id"), "is_pay", paid(m) ? 1 : 0,
          "expire_time", paid(m) ? s(m, "expire_time") : "", "money", db.config("mechanism_money", "2000.00").getAsString()), "InstitutionSetInfoBean");
    });
    srv.get("api/mechanisms/mechanismsPay", OBJ, r -> {
      JsonObject u = r.user();
      JsonObject m = mine(db, u);
      check(m != null && (r.i("m_id") == 0 || r.i("m_id") == i(m, "id")), "机构不存在");
      check(approved(m), "机构审核通过后才能缴费");
      return createOrder(srv, u, "mechanism", i(m, "id"), db.config("mechanism_money", "2000.00").getAsString(), "评测承办会费：" + s(m, "name"));
    });
    srv.get("api/team/getTeamList", OBJ, r -> staff(db, r, "team_members"));
    srv.get("api/mechanisms/getMechanismsEvaluation", OBJ, r -> staff(db, r, "evaluators"));

    // ---- about-ball games
    srv.get("api/pk/add", STR, r -> {
      JsonObject u = r.user();
      String title = r.need("title", "请输入约球标题"), time = r.need("time", "请选择约球时间");
      long t = Store.parseTime(time);
      check(t != Long.MIN_VALUE, "约球时间格式不正确");
      check(t > Store.now(), "约球时间不能早于当前时间");
      int cost = r.i("cost_type"), people = r.i("people_number"), len = r.i("time_length");
      check(costName(db, cost) != null, "请选择费用方式");
      check(people > 0, "请选择人制");
      check(len > 0, "请选择比赛时长");
      db.insert("pks", obj("member_id", i(u, "id"), "rival_id", 0, "title", title, "time", time.matches("\\d+") ? Store.fmt(t, "yyyy-MM-dd HH:mm") : time, "cost_type", cost, "people_number", people,
          "time_length", len, "address", r.need("address", "请输入约球地址"), "team_name", r.need("team_name", "请输入球队名称"), "status", 0));
      return "发布成功";
    });
    srv.get("api/pk/PkList", OBJ, r -> {
      JsonObject u = r.userOrNull();
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject p : newest(db.where("pks", p -> i(p, "status") != 2))) views.add(pkView(db, p, u));
      return r.page(views, "ContractBallGameBean");
    });
    srv.get("api/pk/MoblieList", OBJ, r -> {
      JsonObject u = r.user();
      int type = r.i("type", 1), uid = i(u, "id");
      check(type == 1 || type == 2, "类型错误");
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject p : newest(db.where("pks", p -> i(p, type == 1 ? "member_id" : "rival_id") == uid))) views.add(pkView(db, p, u));
      return r.page(views, "ContractBallGameBean");
    });
    srv.get("api/pk/details", OBJ, r -> Store.shape(pkView(db, pk(db, r), r.userOrNull()), "ContractBallGameInfoBean"));
    srv.get("api/pk/ApplyPk", STR, r -> {
      JsonObject u = r.user();
      JsonObject p = pk(db, r);
      check(i(p, "member_id") != i(u, "id"), "不能应战自己发起的约球");
      check(i(p, "status") == 0, i(p, "status") == 1 ? "该约球已有球队应战" : "该约球已取消");
      check(Store.parseTime(s(p, "time")) == Long.MIN_VALUE || Store.parseTime(s(p, "time")) > Store.now(), "该约球已过期");
      p.addProperty("rival_id", i(u, "id"));
      p.addProperty("status", 1);
      p.addProperty("apply_time", Store.now());
      return "应战成功";
    });
    srv.get("api/pk/cancel", STR, r -> {
      JsonObject u = r.user();
      JsonObject p = pk(db, r);
      check(i(p, "status") != 2, "该约球已取消");
      if (i(p, "member_id") == i(u, "id")) { p.addProperty("status", 2); return "取消成功"; }
      check(i(p, "rival_id") == i(u, "id"), "无权取消该约球");
      p.addProperty("rival_id", 0);           // the challenger withdraws: the game waits again
      p.addProperty("status", 0);
      return "取消成功";
    });

    // ---- payment
    srv.get("api/pay/pay", OBJ, r -> pay(srv, r));

    // ---- dream fund
    srv.get("api/common/getOneShot", OBJ, r -> Store.shape(db.obj("fund_texts"), "FundIntroduceResultBean"));
    srv.get("api/common/getFundConfig", LIST, r -> Store.list(db.config("fund_amounts", "10,50,100,200,500,1000")));
    srv.post("api/common/createFund", OBJ, r -> {
      JsonObject u = r.user();
      double money = Store.toDouble(Store.json(r.str("money")));
      check(money > 0, "请选择或输入捐赠金额");
      check(money <= 1000000, "捐赠金额过大");
      int anon = r.i("is_anonymous") == 1 ? 1 : 0;
      String name = r.str("user_name");
      check(anon == 1 || !name.isEmpty(), "请输入捐赠人姓名");
      JsonObject order = createOrder(srv, u, "fund", 0, r.str("money"), "圆梦基金捐赠");
      db.insert("funds", obj("member_id", i(u, "id"), "out_trade_no", s(order, "out_trade_no"), "user_name", name, "money", money(money),
          "remark", r.str("remark"), "is_anonymous", anon, "is_pay", 0));
      return order;
    });
    srv.get("api/common/getFundYearList", OBJ, r -> {
      int year = r.i("year");
      return funds(db, f -> year < 1000 || Store.fmt((long) Store.d(f, "create_time"), "yyyy").equals(String.valueOf(year)), r);
    });
    srv.get("api/common/getMyFundData", OBJ, r -> {
      JsonObject u = r.user();
      return funds(db, f -> i(f, "member_id") == i(u, "id"), r);
    });
  }

  // ---- institutions

  static JsonObject mine(Store db, JsonObject u) { return db.first("mechanisms", m -> i(m, "member_id") == i(u, "id")); }

  /** The hosting fee counts as paid when the data holds is_pay=1 and the paid period has not ended. */
  static boolean paid(JsonObject m) {
    if (m == null || i(m, "is_pay") != 1) return false;
    long exp = Store.parseTime(s(m, "expire_time"));
    return exp == Long.MIN_VALUE || exp + 86399 >= Store.now();
  }

  /** Takes the form fields into the institution, only when they are all valid. */
  private static void fill(Store db, JsonObject into, Req r) {
    JsonObject m = into.deepCopy();
    for (String k : MECH_FIELDS) if (r.params.containsKey(k)) m.addProperty(k, r.str(k));
    for (String k : new String[]{"type", "city_id", "area_id", "association_id"}) if (m.has(k)) m.addProperty(k, i(m, k));
    check(!s(m, "name").isEmpty(), "请输入机构名称");
    check(!s(m, "legal_person").isEmpty(), "请输入法人姓名");
    check(!s(m, "code").isEmpty(), "请输入统一社会信用代码");
    check(s(m, "phone").matches("[0-9-]{7,20}"), "请输入正确的联系电话");
    check(!s(m, "address").isEmpty(), "请输入机构地址");
    check(db.byId("mechanism_types", i(m, "type")) != null, "请选择机构类型");
    check(!s(m, "business_license").isEmpty(), "请上传营业执照");
    check(i(m, "association_id") == 0 || db.byId("associations", i(m, "association_id")) != null, "所选协会不存在");
    for (Map.Entry<String, com.google.gson.JsonElement> e : m.entrySet()) into.add(e.getKey(), e.getValue());
  }

  private static JsonObject view(Store db, JsonObject m) {
    JsonObject v = m.deepCopy();
    v.addProperty("type_name", s(db.byId("mechanism_types", i(m, "type")), "name"));
    v.addProperty("association_title", s(db.byId("associations", i(m, "association_id")), "title"));
    v.addProperty("is_pay", paid(m) ? 1 : 0);
    if (s(m, "area").isEmpty() && i(m, "city_id") > 0)   // the ownership as the app shows and splits it: "city,area"
      v.addProperty("area", s(db.byId("regions", i(m, "city_id")), "name") + "," + s(db.byId("regions", i(m, "area_id")), "name"));
    return v;
  }

  private static Object staff(Store db, Req r, String table) {
    JsonObject u = r.user();
    JsonObject m = mine(db, u);
    int id = r.i("institutions_id");
    check(m != null && (id == 0 || id == i(m, "id")), "无权查看该机构的人员");
    return r.page(ordered(db.where(table, x -> i(x, "mechanism_id") == i(m, "id"))), "TeamMemberBean");
  }

  static void review(BackendServer srv, int id, boolean approve, String reason) {
    JsonObject m = srv.store.byId("mechanisms", id);
    if (m == null) throw new IllegalArgumentException("no institution " + id);
    m.addProperty("status", approve ? M_APPROVED : M_REJECTED);
    m.addProperty("fail_reason", approve || reason == null ? "" : reason);
  }

  // ---- about-ball games

  private static JsonObject pk(Store db, Req r) {
    JsonObject p = db.byId("pks", r.i("pk_id"));
    if (p == null) throw notFound("约球");
    return p;
  }

  static String costName(Store db, int cost) {
    JsonObject names = db.config("pk_cost_types", obj("1", "AA制", "2", "发起方承担", "3", "应战方承担", "4", "败方承担")).getAsJsonObject();
    return names.has(String.valueOf(cost)) ? names.get(String.valueOf(cost)).getAsString() : null;
  }

  /** A game as the viewer sees it: pk_status 1 = they published it, 2 = they accepted it, 0 = neither. */
  private static JsonObject pkView(Store db, JsonObject p, JsonObject viewer) {
    JsonObject v = p.deepCopy();
    JsonObject owner = db.byId("users", i(p, "member_id")), rival = db.byId("users", i(p, "rival_id"));
    int uid = viewer == null ? 0 : i(viewer, "id");
    int pkStatus = uid > 0 && uid == i(p, "member_id") ? 1 : uid > 0 && uid == i(p, "rival_id") ? 2 : 0;
    String cost = costName(db, i(p, "cost_type"));
    v.addProperty("cost_type", cost == null ? "" : cost);
    v.addProperty("cost_type_name", cost == null ? "" : cost);
    v.addProperty("status", PK_STATUS[Math.max(0, Math.min(2, i(p, "status")))]);
    v.addProperty("pk_status", pkStatus);
    v.addProperty("username", s(owner, "nickname"));
    v.addProperty("headimg", s(owner, "headimg"));
    v.addProperty("member_name", s(owner, "nickname"));
    v.addProperty("member_headimg", s(owner, "headimg"));
    v.addProperty("rival_member_name", s(rival, "nickname"));
    v.addProperty("rival_member_headimg", s(rival, "headimg"));
    // the other side's phone, for the two sides of a matched game only
    v.addProperty("member_mobile", i(p, "status") == 1 && pkStatus == 1 ? s(rival, "mobile") : i(p, "status") == 1 && pkStatus == 2 ? s(owner, "mobile") : "");
    return v;
  }

  // ---- orders and payment

  static String money(double m) { return String.format(Locale.ROOT, "%.2f", m); }

  /** A new unpaid order of the user; answers TradeNoBean. */
  static JsonObject createOrder(BackendServer srv, JsonObject u, String kind, int ref, String amount, String title) {
    double m = Store.toDouble(Store.json(amount));
    check(m > 0, "订单金额有误");
    String no = Store.fmt(Store.now(), "yyyyMMddHHmmss") + String.format("%06d", Accounts.RND.nextInt(1000000));
    srv.store.insert("orders", obj("out_trade_no", no, "member_id", i(u, "id"), "kind", kind, "ref_id", ref, "money", money(m), "title", title, "status", 0, "pay_type", ""));
    return Store.shape(obj("out_trade_no", no), "TradeNoBean");
  }

  /** PayBean for an unpaid order of the user: ali = an Alipay app order string, wx = WeChat PayReq fields. */
  private static Object pay(BackendServer srv, Req r) {
    Store db = srv.store;
    JsonObject u = r.user();
    String no = r.need("out_trade_no", "订单号不能为空"), type = r.str("pay_type");
    JsonObject o = db.first("orders", x -> s(x, "out_trade_no").equals(no));
    check(o != null && i(o, "member_id") == i(u, "id"), "订单不存在");
    check(i(o, "status") == 0, "订单已支付");
    check(type.equals("alipay") || type.equals("wechatpay"), "不支持的支付方式");
    o.addProperty("pay_type", type);
    long now = Store.now();
    Map<String, String> p = new TreeMap<>();
    JsonObject wx = new JsonObject();
    String ali = "";
    if (type.equals("alipay")) {   // an Alipay app order string, signed by a stand-in signature
      p.put("app_id", db.config("alipay_app_id", "2021000000000000").getAsString());
      p.put("biz_content", obj("out_trade_no", no, "total_amount", s(o, "money"), "subject", s(o, "title"), "product_code", "QUICK_MSECURITY_PAY").toString());
      p.put("charset", "utf-8");
      p.put("method", "alipay.trade.app.pay");
      p.put("sign_type", "RSA2");
      p.put("timestamp", Store.fmt(now, "yyyy-MM-dd HH:mm:ss"));
      p.put("version", "1.0");
      StringBuilder b = new StringBuilder();
      for (Map.Entry<String, String> e : p.entrySet()) b.append(e.getKey()).append('=').append(url(e.getValue())).append('&');
      // The sign here is Base64 of a SHA-256 hex digest over the URL-encoded parameter string plus
      // a configured key. Alipay's RSA2 sign is instead an RSA signature with SHA-256, made with
      // the merchant's private key over the sorted, unencoded parameters. So Alipay cannot verify
      // this order string.
      String sign = Base64.getEncoder().encodeToString(BackendServer.hash(b + db.config("alipay_key", "stub").getAsString()).getBytes(StandardCharsets.UTF_8));
      ali = b + "sign=" + url(sign);
    } else {                         // WeChat PayReq fields, signed the WeChat way (MD5 with the key)
      p.put("appid", db.config("wx_appid", "wx0000000000000000").getAsString());
      p.put("partnerid", db.config("wx_mch_id", "1900000000").getAsString());
      p.put("prepayid", "wx" + Store.fmt(now, "yyyyMMddHHmmss") + Accounts.randomHex(10));
      p.put("package", "Sign=WXPay");
      p.put("noncestr", Accounts.randomHex(16));
      p.put("timestamp", String.valueOf(now));
      StringBuilder b = new StringBuilder();
      for (Map.Entry<String, String> e : p.entrySet()) b.append(e.getKey()).append('=').append(e.getValue()).append('&');
      p.put("sign", md5(b + "key=" + db.config("wx_key", "stub").getAsString()).toUpperCase(Locale.ROOT));
      for (Map.Entry<String, String> e : p.entrySet()) wx.addProperty(e.getKey(), e.getValue());
      o.addProperty("prepay_id", p.get("prepayid"));
    }
    JsonObject out = obj("ali", ali);
    out.add("wx", wx);
    return Store.shape(out, "PayBean");
  }

  private static String url(String s) {
    try { return URLEncoder.encode(s, "UTF-8"); } catch (Exception e) { throw new IllegalStateException(e); }
  }

  private static String md5(String s) {
    try {
      StringBuilder b = new StringBuilder();
      for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
      return b.toString();
    } catch (Exception e) { throw new IllegalStateException(e); }
  }

  // ---- fund

  /** Paid donations only: a funds row with is_pay=1, or whose order the data holds as paid (status 1). */
  private static Object funds(Store db, java.util.function.Predicate<JsonObject> filter, Req r) {
    List<JsonObject> rows = new ArrayList<>();
    double sum = 0;
    for (JsonObject f : newest(db.where("funds", filter::test))) {
      JsonObject o = db.first("orders", x -> !s(f, "out_trade_no").isEmpty() && s(x, "out_trade_no").equals(s(f, "out_trade_no")));
      if (i(f, "is_pay") != 1 && i(o, "status") != 1) continue;
      JsonObject v = f.deepCopy();
      if (i(f, "is_anonymous") == 1) v.addProperty("user_name", "匿名");
      rows.add(v);
      sum += Store.d(f, "money");
    }
    JsonObject out = r.page(rows, "FundRecordInfoBean");
    out.addProperty("sum", Math.round(sum * 100) / 100.0);
    return out;
  }
}
