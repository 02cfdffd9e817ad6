/*
 * Stand-in for the app's server (com.pellatec.fba): question bank, exam topics ("biddings") with sign-ups,
 * online exams and published results, trainings with sign-ups, certificates, records, people search.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static stub.backend.Accounts.check;
import static stub.backend.Accounts.fail;
import static stub.backend.BackendServer.Kind.LIST;
import static stub.backend.BackendServer.Kind.OBJ;
import static stub.backend.BackendServer.Kind.STR;
import static stub.backend.Content.has;
import static stub.backend.Content.newest;
import static stub.backend.Content.notFound;
import static stub.backend.Content.ordered;
import static stub.backend.Store.i;
import static stub.backend.Store.obj;
import static stub.backend.Store.s;

final class Exams {
  private Exams() { }

  /** Exam sign-up statuses (as the app labels them). */
  static final int REVIEW = 0, FEE_DUE = 1, REJECTED = 2, OFFLINE_EXAM = 3, ONLINE_EXAM = 4, PASSED = 6, FAILED = 7;
  /** Exam topic (bidding) statuses: 3 open for sign-up, 5 results published. */
  static final int B_OPEN = 3, B_PUBLISHED = 5;

  static void register(BackendServer srv) {
    Store db = srv.store;

    // ---- question bank
    srv.get("api/question/getLevel", LIST, r -> Store.shapeAll(ordered(db.where("question_levels", l -> !l.has("is_enable") || i(l, "is_enable") == 1)), "QuestionLevelBean"));
    srv.get("api/question/getClassify", LIST, r -> {
      int level = r.i("level");
      return Store.shapeAll(ordered(db.where("question_classifies", c -> level <= 0 || i(c, "level") == level)), "QuestionClassifyBean");
    });
    srv.get("api/question/getQuestionBankAll", LIST, r -> {
      int cls = r.i("classify_id");
      check(db.byId("question_classifies", cls) != null, "题库分类不存在");
      return questions(db.where("questions", q -> i(q, "classify_id") == cls));
    });
    srv.post("api/question/referQuestion", STR, r -> {
      int uid = r.uid();
      int reply = r.i("reply_num"), err = r.i("error_num"), done = r.i("do_num");
      check(db.byId("question_classifies", r.i("classify_id")) != null, "题库分类不存在");
      check(done > 0 && reply >= 0 && err >= 0 && reply + err <= done, "答题数据有误");
      db.insert("practice_records", obj("member_id", uid, "classify_id", r.i("classify_id"), "level", r.i("level"),
          "reply_num", reply, "error_num", err, "do_num", done));
      return "提交成功";
    });

    // ---- exam topics
    srv.get("api/mechanisms/getBiddingList", OBJ, r -> {
      int mid = r.i("m_id");
      List<JsonObject> rows;
      JsonObject u = r.userOrNull();
      if (mid > 0) {
        check(u != null && i(db.byId("mechanisms", mid), "member_id") == i(u, "id"), "无权查看该机构的评测");
        rows = db.where("biddings", b -> i(b, "mechanism_id") == mid);
      } else {
        int level = r.i("level");
        String title = r.str("title"), city = r.str("city");
        rows = db.where("biddings", b -> i(b, "status") >= B_OPEN && i(b, "status") <= B_PUBLISHED
            && (has(s(b, "title"), title) || has(s(b, "name"), title))
            && (level <= 0 || levels(b).contains(String.valueOf(level)))
            && (city.isEmpty() || has(s(b, "city") + s(b, "area") + s(b, "address"), city)));
      }
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject b : newest(rows)) views.add(biddingView(db, b, u));
      return r.page(views, "EvaluationTopicBean");
    });
    srv.get("api/mechanisms/getBiddingDetail", OBJ, r -> {
      JsonObject u = r.userOrNull();
      JsonObject b = db.byId("biddings", r.i("b_id"));
      if (b == null || ((i(b, "status") == 0 || i(b, "status") == 2) && !owns(db, u, b))) throw notFound("评测");
      return Store.shape(biddingView(db, b, u), "EvaluationTopicInfoBean");
    });
    srv.get("api/mechanisms/getMechanismsAthletes", OBJ, r -> {
      JsonObject u = r.user();
      JsonObject b = db.byId("biddings", r.i("b_id"));
      if (b == null) throw notFound("评测");
      check(owns(db, u, b), "无权查看该评测的报名信息");
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject sg : newest(db.where("bidding_signs", x -> i(x, "bidding_id") == i(b, "id")))) {
        JsonObject v = sg.deepCopy();
        v.addProperty("bidding_level_name", levelName(db, i(sg, "level")));
        views.add(v);
      }
      return r.page(views, "SignMemberBean");
    });
    srv.get("api/mechanisms/getBiddingachievement", OBJ, r -> {
      String title = r.str("title");
      int mid = r.i("mechanism_id");
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject b : newest(db.where("biddings", b -> i(b, "status") == B_PUBLISHED && (mid <= 0 || i(b, "mechanism_id") == mid)
          && (has(s(b, "title"), title) || has(s(b, "name"), title))))) views.add(biddingView(db, b, null));
      return r.page(views, "EvaluationTopicBean");
    });
    srv.get("api/mechanisms/getBiddingachievementInfo", OBJ, r -> {
      JsonObject b = db.byId("biddings", r.i("b_id"));
      if (b == null) throw notFound("评测");
      check(i(b, "status") == B_PUBLISHED, "成绩尚未公示");
      JsonObject v = biddingView(db, b, null);
      v.addProperty("me_id", String.valueOf(i(b, "mechanism_id")));
      JsonArray signs = new JsonArray();
      for (JsonObject sg : db.where("bidding_signs", x -> i(x, "bidding_id") == i(b, "id") && i(x, "status") != REVIEW && i(x, "status") != REJECTED)) {
        signs.add(obj("bidding_level", i(sg, "level"), "bidding_level_name", levelName(db, i(sg, "level")), "e_status", s(sg, "e_status"),
            "member_name", s(sg, "realname"), "status", i(sg, "status")));
      }
      v.add("sign_list", signs);
      return Store.shape(v, "AchievementInfoBean");
    });

    // ---- my exam sign-ups and the online exam
    srv.get("api/member/getBiddingSignList", OBJ, r -> {
      JsonObject u = r.user();
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject sg : newest(db.where("bidding_signs", x -> i(x, "member_id") == i(u, "id")))) views.add(signView(db, sg));
      return r.page(views, "EvaluationTopicBean");
    });
    srv.get("api/member/getBiddingSignDetail", OBJ, r -> {
      JsonObject sg = mySign(r, r.i("b_s_id"));
      JsonObject v = signView(db, sg), b = db.byId("biddings", i(sg, "bidding_id"));
      v.addProperty("b_name", s(b, "name"));
      JsonArray data = new JsonArray();
      for (String l : levels(b)) { JsonObject q = db.byId("question_levels", Integer.parseInt(l)); if (q != null) data.add(q); }
      v.add("levelData", data);
      return Store.shape(v, "EvaluationInfoBean");
    });
    srv.get("api/member/examinationPay", OBJ, r -> {
      JsonObject sg = mySign(r, r.i("s_id"));
      check(i(sg, "status") == FEE_DUE, i(sg, "status") == REVIEW ? "报名审核中，暂不能缴费" : "当前状态无需缴费");
      JsonObject b = db.byId("biddings", i(sg, "bidding_id"));
      return Business.createOrder(srv, r.user(), "exam", i(sg, "id"), s(b, "charge"), "评测报名费：" + s(b, "title"));
    });
    srv.get("api/member/duration", OBJ, r -> {
      JsonObject sg = examSign(r);
      return Store.shape(examConfig(db, sg), "ExaminationDurationBean");
    });
    srv.get("api/member/getQuestionList", LIST, r -> {
      JsonObject sg = examSign(r);
      List<JsonObject> pool = pool(db, sg);
      check(!pool.isEmpty(), "题库暂无试题");
      Collections.shuffle(pool, Accounts.RND);
      return questions(pool.subList(0, Math.min(pool.size(), i(examConfig(db, sg), "number"))));
    });
    srv.post("api/member/examinationData", STR, r -> {
      JsonObject sg = examSign(r);
      int reply = r.i("reply_num"), err = r.i("error_num"), done = r.i("do_num");
      int total = Math.max(i(examConfig(db, sg), "number"), done);
      check(done >= 0 && reply >= 0 && err >= 0 && reply + err <= done, "答题数据有误");
      JsonObject lv = db.byId("question_levels", i(sg, "level"));
      int percent = lv != null && lv.has("pass_percent") ? i(lv, "pass_percent") : Store.toInt(db.config("pass_percent", 60));
      boolean pass = total > 0 && reply * 100 >= percent * total;
      sg.addProperty("exam_attempts", i(sg, "exam_attempts") + 1);
      sg.addProperty("status", pass ? PASSED : FAILED);
      sg.addProperty("e_status", pass ? "合格" : "不合格");
      db.insert("exam_records", obj("member_id", i(sg, "member_id"), "s_id", i(sg, "id"), "level", i(sg, "level"),
          "reply_num", reply, "error_num", err, "do_num", done, "pass", pass ? 1 : 0));
      return pass ? "1" : "0";
    });
    srv.post("api/member/signInfoRefer", STR, r -> {
      JsonObject u = r.user();
      check(i(u, "is_real") == 1, "请先完成实名认证");
      if (r.i("b_id") > 0) return signExam(srv, r, u);
      if (r.i("train_id") > 0) return signTraining(srv, r, u, true);
      throw fail("请选择报名的评测或培训");
    });

    // ---- trainings
    srv.get("api/member/getTrainType", LIST, r -> {
      int idt = r.i("identity");
      return Store.shapeAll(ordered(db.where("train_types", t -> idt <= 0 || i(t, "identity") == idt)), "TrainTypeBean");
    });
    srv.get("api/member/getTrainList", OBJ, r -> {
      int idt = r.i("identity"), type = r.i("type");
      String title = r.str("title");
      JsonObject u = r.userOrNull();
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject t : newest(db.where("trains", t -> (idt <= 0 || i(t, "identity") == idt) && has(s(t, "title"), title)
          && (type <= 0 || i(t, "type_id") == type || i(db.byId("train_types", i(t, "type_id")), "parent") == type)))) views.add(trainView(db, t, u));
      return r.page(views, "TrainInfoBean");
    });
    srv.post("api/member/getTrainDetail", OBJ, r -> {
      JsonObject t = db.byId("trains", r.i("train_id"));
      if (t == null) throw notFound("培训");
      t.addProperty("reading_volume", i(t, "reading_volume") + 1);
      return Store.shape(trainView(db, t, r.userOrNull()), "TrainInfoBean");
    });
    srv.post("api/member/signTrain", STR, r -> {
      JsonObject u = r.user();
      check(i(u, "is_real") == 1, "请先完成实名认证");
      return signTraining(srv, r, u, false);
    });
    srv.get("api/member/getTrainSignList", OBJ, r -> {
      JsonObject u = r.user();
      int idt = r.i("identity");
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject sg : newest(db.where("train_signs", x -> i(x, "member_id") == i(u, "id") && (idt <= 0 || i(x, "identity") == idt)))) {
        JsonObject t = db.byId("trains", i(sg, "train_id"));
        if (t == null) continue;
        JsonObject v = trainView(db, t, u);
        for (String k : new String[]{"certificate", "remark", "train_level", "status"}) v.add(k, sg.has(k) ? sg.get(k).deepCopy() : Store.json(""));
        v.addProperty("train_id", i(t, "id"));
        v.addProperty("train_name", s(t, "title"));
        v.addProperty("train_type", s(v, "type"));
        views.add(v);
      }
      return r.page(views, "MemberTrainBean");
    });

    // ---- records and people search
    srv.get("api/member/getCertificateList", OBJ, r -> {
      JsonObject u = r.user();
      return r.page(newest(db.where("certificates", c -> i(c, "member_id") == i(u, "id"))), "CertificateBean");
    });
    srv.get("api/event/log", OBJ, r -> {
      JsonObject u = r.user();
      List<JsonObject> rows = db.where("selection_records", c -> i(c, "member_id") == i(u, "id"));
      rows.sort((a, b) -> s(b, "time").compareTo(s(a, "time")));
      return r.page(rows, "SelectionRecordBean");
    });
    srv.get("api/member/userNameSearch", OBJ, r -> {
      String q = r.need("search", "请输入姓名或证书编号");
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject u : db.where("users", u -> i(u, "cancelled") == 0 && i(u, "is_real") == 1)) {
        boolean byCert = db.first("certificates", c -> i(c, "member_id") == i(u, "id") && s(c, "certificate").equalsIgnoreCase(q)) != null
            || db.first("bidding_signs", c -> i(c, "member_id") == i(u, "id") && s(c, "certificate").equalsIgnoreCase(q)) != null;
        if (!byCert && !has(s(u, "realname"), q)) continue;
        List<JsonObject> grades = grades(db, i(u, "id"));
        JsonObject v = grades.isEmpty() ? new JsonObject() : grades.get(0);
        v.addProperty("id", i(u, "id"));
        v.addProperty("name", s(db.byId("mechanisms", i(u, "mechanism_id")), "name"));
        v.addProperty("realname", s(u, "realname"));
        v.addProperty("headimg", s(u, "headimg"));
        views.add(v);
      }
      return r.page(views, "SearchUserGradeBean");
    });
    srv.get("api/member/userNameSearchDetail", OBJ, r -> {
      JsonObject u = db.byId("users", r.i("id"));
      if (u == null || i(u, "cancelled") == 1 || i(u, "is_real") != 1) throw notFound("人员");
      List<JsonObject> grades = grades(db, i(u, "id"));
      int best = 0;
      for (JsonObject g : grades) if (i(g, "status") == PASSED) best = Math.max(best, i(g, "bidding_level"));
      JsonObject v = obj("realname", s(u, "realname"), "name", s(db.byId("mechanisms", i(u, "mechanism_id")), "name"), "headimg", s(u, "headimg"), "birthday", s(u, "birthday"),
          "sex", i(u, "sex"), "sex_name", i(u, "sex") == 1 ? "男" : i(u, "sex") == 2 ? "女" : "", "age", age(s(u, "birthday")),
          "level", best, "level_name", levelName(db, best));
      v.add("sign_list", Store.json(grades));
      v.add("competition_sign_list", Store.json(db.where("competition_signs", c -> i(c, "member_id") == i(u, "id"))));
      return Store.shape(v, "UserGradeResultBean");
    });
  }

  // ---- question helpers

  /** QuestionBean list: options as question_bank, each marked check=1 when it is a right answer. */
  private static JsonArray questions(List<JsonObject> rows) {
    JsonArray out = new JsonArray();
    for (JsonObject q : rows) {
      JsonObject v = q.deepCopy();
      JsonArray answer = Store.list(q.get("answer")), opts = new JsonArray();
      for (JsonElement e : Store.list(q.has("options") ? q.get("options") : q.get("question_bank"))) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        boolean right = false;
        for (JsonElement a : answer) right |= Store.toInt(a) == i(o, "id");
        o.addProperty("check", right ? 1 : 0);
        opts.add(o);
      }
      v.add("question_bank", opts);
      out.add(Store.shape(v, "QuestionBean"));
    }
    return out;
  }

  // ---- exam topic helpers

  static List<String> levels(JsonObject b) {
    List<String> out = new ArrayList<>();
    for (JsonElement e : Store.list(b == null ? null : b.get("levels"))) out.add(String.valueOf(Store.toInt(e)));
    return out;
  }

  static String levelName(Store db, int level) { return s(db.byId("question_levels", level), "name"); }

  private static boolean owns(Store db, JsonObject u, JsonObject b) {
    return u != null && i(db.byId("mechanisms", i(b, "mechanism_id")), "member_id") == i(u, "id");
  }

  /** An exam topic with its level ids (levelId), level names (level_id, level, level_name), institution and the viewer's sign-up state. */
  private static JsonObject biddingView(Store db, JsonObject b, JsonObject viewer) {
    JsonObject v = b.deepCopy();
    List<String> ids = levels(b), names = new ArrayList<>();
    for (String id : ids) names.add(levelName(db, Integer.parseInt(id)));
    v.add("levelId", Store.json(ids));
    v.add("level_id", Store.json(names));
    v.addProperty("level", String.join("、", names));
    v.addProperty("level_name", String.join("、", names));
    JsonObject m = db.byId("mechanisms", i(b, "mechanism_id"));
    v.addProperty("mechanism_name", s(m, "name"));
    v.addProperty("m_name", s(m, "name"));
    v.addProperty("mechanism_logo", s(m, "picture"));
    v.addProperty("bidding_id", i(b, "id"));
    v.addProperty("bidding_name", s(b, "title"));
    if (s(v, "name").isEmpty()) v.addProperty("name", s(b, "title"));
    int uid = viewer == null ? 0 : i(viewer, "id");
    v.addProperty("sign_status", uid > 0 && activeSign(db, uid, i(b, "id")) != null ? 1 : 0);
    return v;
  }

  /** A sign-up seen from its exam topic: id and status are the sign-up's. */
  private static JsonObject signView(Store db, JsonObject sg) {
    JsonObject b = db.byId("biddings", i(sg, "bidding_id"));
    JsonObject v = biddingView(db, b == null ? new JsonObject() : b, null);
    v.addProperty("id", i(sg, "id"));
    v.addProperty("status", i(sg, "status"));
    v.addProperty("bidding_id", i(sg, "bidding_id"));
    v.addProperty("bidding_level", i(sg, "level"));
    v.addProperty("bidding_level_name", levelName(db, i(sg, "level")));
    v.add("certificate", sg.has("certificate") ? sg.get("certificate").deepCopy() : Store.json(""));
    v.addProperty("validity", s(sg, "validity"));
    v.addProperty("e_status", s(sg, "e_status"));
    v.addProperty("member_name", s(sg, "realname"));
    return v;
  }

  private static JsonObject activeSign(Store db, int uid, int bid) {
    return db.first("bidding_signs", x -> i(x, "member_id") == uid && i(x, "bidding_id") == bid && i(x, "status") != REJECTED && i(x, "status") != 5);
  }

  private static JsonObject mySign(Req r, int id) {
    JsonObject u = r.user();
    JsonObject sg = r.server.store.byId("bidding_signs", id);
    if (sg == null || i(sg, "member_id") != i(u, "id")) throw notFound("报名记录");
    return sg;
  }

  /** The user's sign-up (s_id) when it may take the online exam now (status 4, or 7 with the one retake left). */
  private static JsonObject examSign(Req r) {
    JsonObject sg = mySign(r, r.i("s_id"));
    int st = i(sg, "status");
    if (st == FAILED && i(sg, "exam_attempts") >= 2) throw fail("补考机会已用完");
    check(st == ONLINE_EXAM || st == FAILED, st == PASSED ? "您已通过考试" : st == FEE_DUE ? "请先缴纳报名费" : "当前状态不能参加考试");
    return sg;
  }

  /** The questions of the sign-up's level (a question's own level, else its set's). */
  private static List<JsonObject> pool(Store db, JsonObject sg) {
    return db.where("questions", q -> (q.has("level") ? i(q, "level") : i(db.byId("question_classifies", i(q, "classify_id")), "level")) == i(sg, "level"));
  }

  /** Minutes and question count of the exam: the level's settings (30, 10), no more questions than the bank has. */
  private static JsonObject examConfig(Store db, JsonObject sg) {
    JsonObject lv = db.byId("question_levels", i(sg, "level"));
    int duration = lv != null && lv.has("duration") ? i(lv, "duration") : 30, number = lv != null && lv.has("number") ? i(lv, "number") : 10;
    return obj("duration", duration, "number", Math.min(number, pool(db, sg).size()));
  }

  private static Object signExam(BackendServer srv, Req r, JsonObject u) {
    Store db = srv.store;
    JsonObject b = db.byId("biddings", r.i("b_id"));
    if (b == null) throw notFound("评测");
    check(i(b, "status") == B_OPEN, "该评测不在报名期");
    long end = Store.parseTime(s(b, "sign_end_time")), start = Store.parseTime(s(b, "sign_start_time"));
    check(start == Long.MIN_VALUE || Store.now() >= start, "报名尚未开始");
    check(end == Long.MIN_VALUE || Store.now() <= end + 86399, "报名已截止");
    int level = r.i("level");
    check(levels(b).contains(String.valueOf(level)), "请选择报考等级");
    check(activeSign(db, i(u, "id"), i(b, "id")) == null, "您已报名该评测");
    String headimg = r.need("headimg", "请上传照片");
    db.insert("bidding_signs", obj("member_id", i(u, "id"), "bidding_id", i(b, "id"), "level", level, "status", REVIEW, "e_status", "",
        "realname", r.str("realname").isEmpty() ? s(u, "realname") : r.str("realname"), "sex", r.i("sex", i(u, "sex")),
        "birthday", r.str("birthday").isEmpty() ? s(u, "birthday") : r.str("birthday"), "id_card", s(u, "id_card"),
        "headimg", headimg, "mobile", s(u, "mobile"), "identity", r.i("identity", 1)));
    return "报名成功";
  }

  /** A training sign-up; with the form (signInfoRefer) the role record of that identity is saved too. */
  private static Object signTraining(BackendServer srv, Req r, JsonObject u, boolean withForm) {
    Store db = srv.store;
    JsonObject t = db.byId("trains", r.i("train_id"));
    if (t == null) throw notFound("培训");
    check(trainStatus(t) == 1, "该培训不在报名期");
    int idt = Accounts.identity(r);
    check(i(t, "identity") <= 0 || i(t, "identity") == idt, "报名身份与培训类型不符");
    check(db.first("train_signs", x -> i(x, "member_id") == i(u, "id") && i(x, "train_id") == i(t, "id") && i(x, "status") != 3) == null, "您已报名该培训");
    JsonObject rec = srv.accounts.roleRecord(i(u, "id"), idt);
    if (withForm) srv.accounts.saveRole(u, idt, r, rec == null ? 0 : i(rec, "status"));
    db.insert("train_signs", obj("member_id", i(u, "id"), "train_id", i(t, "id"), "identity", idt, "status", 0, "certificate", "", "remark", "", "train_level", ""));
    return "报名成功";
  }

  /** 0 sign-up not open yet, 1 open, 2 under way, 3 ended: the data's status, else from the dates. */
  static int trainStatus(JsonObject t) {
    if (t.has("status")) return i(t, "status");
    long now = Store.now(), ss = Store.parseTime(s(t, "sign_start_time")), se = Store.parseTime(s(t, "sign_end_time")), te = Store.parseTime(s(t, "train_end_time"));
    if (ss != Long.MIN_VALUE && now < ss) return 0;
    if (se == Long.MIN_VALUE || now <= se + 86399) return 1;
    return te == Long.MIN_VALUE || now <= te + 86399 ? 2 : 3;
  }

  private static JsonObject trainView(Store db, JsonObject t, JsonObject viewer) {
    JsonObject v = t.deepCopy();
    v.addProperty("status", trainStatus(t));
    if (s(t, "type").isEmpty()) v.addProperty("type", s(db.byId("train_types", i(t, "type_id")), "name"));
    v.addProperty("sign_d", db.where("train_signs", x -> i(x, "train_id") == i(t, "id")).size());
    int uid = viewer == null ? 0 : i(viewer, "id");
    v.addProperty("sign_status", uid > 0 && db.first("train_signs", x -> i(x, "member_id") == uid && i(x, "train_id") == i(t, "id") && i(x, "status") != 3) != null ? 1 : 0);
    return v;
  }

  /** A person's exam results (newest first) as SearchUserGradeBean rows. */
  private static List<JsonObject> grades(Store db, int uid) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject sg : newest(db.where("bidding_signs", x -> i(x, "member_id") == uid && (i(x, "status") >= 5 || !s(x, "e_status").isEmpty())))) {
      JsonObject b = db.byId("biddings", i(sg, "bidding_id"));
      out.add(obj("bidding_name", s(b, "title"), "bidding_level", i(sg, "level"), "bidding_level_name", levelName(db, i(sg, "level")),
          "color", i(sg, "status") == PASSED ? 1 : 0, "e_status", s(sg, "e_status"), "z_status", s(sg, "z_status"), "status", i(sg, "status"),
          "pdf_url", s(sg, "pdf_url"), "id", i(sg, "id"), "name", s(b, "name"), "realname", chiefExaminer(b), "headimg", s(sg, "headimg")));
    }
    return out;
  }

  /** The name of the exam's chief examiner (is_examiner 1 in its evaluation_list), or "". */
  private static String chiefExaminer(JsonObject b) {
    for (JsonElement e : Store.list(b == null ? null : b.get("evaluation_list")))
      if (e.isJsonObject() && i(e.getAsJsonObject(), "is_examiner") == 1) return s(e.getAsJsonObject(), "name");
    return "";
  }

  private static int age(String birthday) {
    long t = Store.parseTime(birthday);
    if (t == Long.MIN_VALUE) return 0;
    Calendar b = Calendar.getInstance(), n = Calendar.getInstance();
    b.setTimeInMillis(t * 1000);
    int a = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
    if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) a--;
    return Math.max(a, 0);
  }

  // ---- administrator reviews (public API)

  static void reviewSign(BackendServer srv, int id, boolean approve, String reason) {
    JsonObject sg = srv.store.byId("bidding_signs", id);
    if (sg == null) throw new IllegalArgumentException("no exam sign-up " + id);
    if (i(sg, "status") != REVIEW) throw new IllegalStateException("exam sign-up " + id + " is not under review");
    JsonObject b = srv.store.byId("biddings", i(sg, "bidding_id"));
    sg.addProperty("status", !approve ? REJECTED : Store.d(b, "charge") > 0 ? FEE_DUE : ONLINE_EXAM);
    sg.addProperty("remark", reason == null ? "" : reason);
  }

  static void reviewTrainSign(BackendServer srv, int id, boolean approve, String reason) {
    JsonObject sg = srv.store.byId("train_signs", id);
    if (sg == null) throw new IllegalArgumentException("no training sign-up " + id);
    sg.addProperty("status", approve ? 2 : 3);
    sg.addProperty("remark", reason == null ? "" : reason);
    JsonObject rec = srv.accounts.roleRecord(i(sg, "member_id"), i(sg, "identity"));
    if (approve && rec != null) rec.addProperty("status", 1);
  }
}
