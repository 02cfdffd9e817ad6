/*
 * Stand-in for the app's server (com.pellatec.fba): what administrators publish (from the data file):
 * banners, switches, versions, articles, videos, likes and collections, stars, associations, regions,
 * messages, matches with groups, schedules and tables.
 */
package stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stub.backend.Accounts.check;
import static stub.backend.BackendServer.Kind.LIST;
import static stub.backend.BackendServer.Kind.OBJ;
import static stub.backend.BackendServer.Kind.STR;
import static stub.backend.Store.i;
import static stub.backend.Store.obj;
import static stub.backend.Store.s;

final class Content {
  private Content() { }

  static boolean has(String hay, String needle) { return needle.isEmpty() || hay.toLowerCase().contains(needle.toLowerCase()); }

  /** Newest first (create_time, then id). */
  static List<JsonObject> newest(List<JsonObject> rows) {
    rows.sort(Comparator.comparingDouble((JsonObject o) -> -Store.d(o, "create_time")).thenComparingInt(o -> -i(o, "id")));
    return rows;
  }

  /** By the "sort" field when rows have one, then id. */
  static List<JsonObject> ordered(List<JsonObject> rows) {
    rows.sort(Comparator.comparingInt((JsonObject o) -> i(o, "sort")).thenComparingInt(o -> i(o, "id")));
    return rows;
  }

  static BackendServer.Fail notFound(String what) { return new BackendServer.Fail(404, what + "不存在"); }

  static void register(BackendServer srv) {
    Store db = srv.store;

    srv.get("api/adv/detail", OBJ, r -> {
      String kw = r.str("keyword");
      List<JsonObject> rows = ordered(db.where("banners", b -> kw.isEmpty() || s(b, "keyword").isEmpty() || s(b, "keyword").equals(kw)));
      JsonObject o = new JsonObject();
      o.add("adv_list", Store.shapeAll(rows, "BannerBean"));
      return o;
    });
    srv.get("api/common/astrict", OBJ, r -> Store.shape(db.obj("config"), "ConfigBean"));
    srv.get("api/common/judgeversion", OBJ, r -> {
      String app = r.str("app").isEmpty() ? "android" : r.str("app");
      JsonObject v = db.obj("version");
      if (v.has(app) && v.get(app).isJsonObject()) v = v.getAsJsonObject(app);
      check(!s(v, "is_new_version").isEmpty(), "暂无版本信息");
      return Store.shape(v, "VersionBean");
    });

    // ---- articles
    srv.post("api/article/getClassifyList", LIST, r -> {
      int type = r.i("type_id"), rec = r.i("recommend"), pid = r.i("pid");
      return Store.shapeAll(ordered(db.where("article_classifies", c -> (type == 0 || i(c, "type_id") == type)
          && (rec != 1 || i(c, "recommend") == 1) && i(c, "pid") == pid)), "ClassifyBean");
    });
    srv.get("api/article/getArticleList", OBJ, r -> {
      int type = r.i("type_id"), cls = r.i("classify_id"), rec = r.i("recommend"), mold = r.i("mold", 1);
      String title = r.str("title");
      JsonObject u = r.userOrNull();
      List<JsonObject> rows = newest(db.where("articles", a -> Math.max(i(a, "mold"), 1) == mold
          && (mold == 2 ? cls == 0 || i(a, "association_id") == cls : (type == 0 || i(a, "type_id") == type) && (cls == 0 || i(a, "classify_id") == cls))
          && (rec != 1 || i(a, "recommend") == 1) && has(s(a, "title"), title)));
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject a : rows) views.add(articleView(srv, a, u, 1));
      return r.page(views, "ArticleBean");
    });
    srv.get("api/article/getArticleDetail", OBJ, r -> {
      JsonObject a = db.byId("articles", r.i("art_id"));
      if (a == null) throw notFound("文章");
      a.addProperty("reading_volume", i(a, "reading_volume") + 1);
      return Store.shape(articleView(srv, a, r.userOrNull(), 1), "ArticleBean");
    });
    srv.post("api/article/thumbs", STR, r -> toggle(srv, r, "thumbs", "点赞成功", "已取消点赞"));
    srv.post("api/article/collection", STR, r -> toggle(srv, r, "collections", "收藏成功", "已取消收藏"));
    srv.get("api/member/getMyCollection", OBJ, r -> {
      JsonObject u = r.user();
      int type = r.i("type", 1);
      check(type == 1 || type == 2, "收藏类型错误");
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject c : newest(db.where("collections", c -> i(c, "member_id") == i(u, "id") && i(c, "type") == type))) {
        JsonObject a = db.byId(type == 1 ? "articles" : "videos", i(c, "a_v_id"));
        if (a != null) views.add(articleView(srv, a, u, type));
      }
      return r.page(views, "ArticleBean");
    });

    // ---- videos
    srv.get("api/article/getVideoClassify", LIST, r -> {
      int rec = r.i("recommend");
      return Store.shapeAll(ordered(db.where("video_classifies", c -> rec != 1 || i(c, "recommend") == 1)), "ClassifyBean");
    });
    srv.get("api/article/getVideoList", OBJ, r -> {
      int cls = r.i("classify_id"), rec = r.i("recommend");
      String title = r.str("title");
      JsonObject u = r.userOrNull();
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject v : newest(db.where("videos", v -> (cls <= 0 || i(v, "classify_id") == cls) && (rec != 1 || i(v, "recommend") == 1) && has(s(v, "title"), title))))
        views.add(articleView(srv, v, u, 2));
      return r.page(views, "VideoBean");
    });
    srv.get("api/article/getVideoDetail", OBJ, r -> {
      JsonObject v = db.byId("videos", r.i("video_id"));
      if (v == null) throw notFound("视频");
      v.addProperty("reading_volume", i(v, "reading_volume") + 1);
      return Store.shape(articleView(srv, v, r.userOrNull(), 2), "VideoBean");
    });

    // ---- stars, associations, regions, messages
    srv.get("api/article/getFutureList", OBJ, r -> {
      int rec = r.i("recommend");
      return r.page(newest(db.where("future_stars", f -> rec != 1 || i(f, "recommend") == 1)), "FutureStarBean");
    });
    srv.get("api/article/getFutureDetail", OBJ, r -> {
      JsonObject f = db.byId("future_stars", r.i("future_id"));
      if (f == null) throw notFound("未来之星");
      return Store.shape(f, "FutureStarBean");
    });
    srv.get("api/common/getAssociation", OBJ, r -> r.page(associations(db, r), "AssociationBean"));
    srv.get("api/common/getAssociationList", LIST, r -> Store.shapeAll(associations(db, r), "AssociationBean"));
    srv.get("api/common/getAssociationDetail", OBJ, r -> {
      JsonObject a = db.byId("associations", r.i("a_id"));
      if (a == null) throw notFound("协会");
      return Store.shape(associationView(db, a), "AssociationBean");
    });
    srv.get("api/common/getAddress", LIST, r -> {
      int pid = r.i("pid");
      return Store.shapeAll(ordered(db.where("regions", c -> i(c, "pid") == pid)), "CityBean");
    });
    srv.get("api/common/getNoticeList", OBJ, r -> {
      JsonObject u = r.user();
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject n : newest(db.where("notices", n -> visible(n, u)))) views.add(noticeView(db, n, u));
      return r.page(views, "MessageBean");
    });
    srv.get("api/common/getNoticeDetail", OBJ, r -> {
      JsonObject u = r.user();
      JsonObject n = db.byId("notices", r.i("n_id"));
      if (n == null || !visible(n, u)) throw notFound("消息");
      if (db.first("notice_reads", x -> i(x, "member_id") == i(u, "id") && i(x, "n_id") == i(n, "id")) == null)
        db.insert("notice_reads", obj("member_id", i(u, "id"), "n_id", i(n, "id")));
      return Store.shape(noticeView(db, n, u), "MessageBean");
    });

    // ---- matches
    srv.get("api/event/GetType", LIST, r -> {
      List<JsonObject> out = new ArrayList<>();
      for (JsonObject t : ordered(db.rows("match_types"))) out.add(obj("type_id", i(t, "id"), "type_name", s(t, "type_name"), "match_type", typeCode(t)));
      return Store.shapeAll(out, "MatchTypeBean");
    });
    srv.get("api/event/getEventList", OBJ, r -> {
      String type = r.str("match_type"), place = r.str("match_place"), kw = r.str("keywords");
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject m : newest(db.rows("matches"))) {
        JsonObject v = matchView(db, m);
        boolean typeOk = type.isEmpty() || type.equals("全部") || type.equals(s(v, "match_type")) || type.equals(s(v, "type_name"));
        if (typeOk && has(s(v, "match_place"), place.equals("全部") ? "" : place) && has(s(v, "match_name"), kw)) views.add(v);
      }
      return r.page(views, "MatchBean");
    });
    srv.get("api/event/EventEdtail", OBJ, r -> {
      JsonObject m = db.byId("matches", r.i("id"));
      if (m == null) throw notFound("赛事");
      return Store.shape(matchView(db, m), "MatchBean");
    });
    srv.get("api/game/GameList", OBJ, r -> {
      r.user();
      int inst = r.i("institutions_id");
      List<JsonObject> views = new ArrayList<>();
      for (JsonObject m : newest(db.where("matches", m -> inst > 0 && i(m, "mechanism_id") == inst))) views.add(matchView(db, m));
      return r.page(views, "MatchBean");
    });
    srv.get("api/Eventpc/GetGroup", LIST, r -> {
      int match = r.i("match_id");
      List<JsonObject> out = new ArrayList<>();
      for (JsonObject g : ordered(db.where("match_groups", g -> i(g, "match_id") == match))) out.add(obj("match_group_id", i(g, "id"), "group_name", s(g, "group_name")));
      return Store.shapeAll(out, "GroupTypeBean");
    });
    srv.get("api/Eventpc/GetList", OBJ, r -> {
      int match = r.i("match_id"), group = r.i("group_id");
      Map<String, JsonArray> byDate = new TreeMap<>();
      for (JsonObject g : db.where("schedules", x -> i(x, "match_id") == match && (group == 0 || i(x, "group_id") == group))) {
        String date = s(g, "date").isEmpty() ? s(g, "competition_time").substring(0, Math.min(10, s(g, "competition_time").length())) : s(g, "date");
        byDate.computeIfAbsent(date, k -> new JsonArray()).add(g);
      }
      List<JsonObject> days = new ArrayList<>();
      for (Map.Entry<String, JsonArray> e : byDate.entrySet()) days.add(obj("date", e.getKey(), "saicheng", e.getValue()));
      return r.page(days, "ScheduleDateBean");
    });
    srv.get("api/Eventpc/GetFen", OBJ, r -> ranking(db, r.i("match_id"), r.i("group_id")));
  }

  // ---- helpers

  /** Article or video with the viewer's like / collect flags (1 = done) and its page addresses. */
  static JsonObject articleView(BackendServer srv, JsonObject a, JsonObject viewer, int type) {
    JsonObject v = a.deepCopy();
    int uid = viewer == null ? 0 : i(viewer, "id"), id = i(a, "id");
    v.addProperty("thumbs", uid > 0 && srv.store.first("thumbs", x -> i(x, "member_id") == uid && i(x, "type") == type && i(x, "a_v_id") == id) != null ? 1 : 0);
    v.addProperty("collection", uid > 0 && srv.store.first("collections", x -> i(x, "member_id") == uid && i(x, "type") == type && i(x, "a_v_id") == id) != null ? 1 : 0);
    if (type == 1) {
      if (s(a, "detail_url").isEmpty()) v.addProperty("detail_url", srv.baseUrl() + "h5/article/" + id);
      if (s(a, "share").isEmpty()) v.addProperty("share", srv.baseUrl() + "h5/article/" + id);
    }
    return v;
  }

  /** Likes (thumbs) and collections: the same call adds the mark, or removes it when present. */
  private static Object toggle(BackendServer srv, Req r, String table, String added, String removed) {
    JsonObject u = r.user();
    int type = r.i("type"), id = r.i("a_v_id");
    check(type == 1 || type == 2, "类型错误");
    if (srv.store.byId(type == 1 ? "articles" : "videos", id) == null) throw notFound(type == 1 ? "文章" : "视频");
    JsonObject mark = srv.store.first(table, x -> i(x, "member_id") == i(u, "id") && i(x, "type") == type && i(x, "a_v_id") == id);
    if (mark != null) { srv.store.remove(table, mark); return removed; }
    srv.store.insert(table, obj("member_id", i(u, "id"), "type", type, "a_v_id", id));
    return added;
  }

  private static List<JsonObject> associations(Store db, Req r) {
    int rec = r.i("recommend");
    String title = r.str("title");
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject a : ordered(db.rows("associations"))) {
      boolean ok = (rec != 1 || i(a, "recommend") == 1) && has(s(a, "title"), title);
      for (String k : new String[]{"province_id", "city_id", "area_id"}) ok &= r.i(k) <= 0 || i(a, k) == r.i(k);
      for (String k : new String[]{"province_name", "city_name", "area_name"}) ok &= has(s(a, k), r.str(k));
      if (ok) out.add(associationView(db, a));
    }
    return out;
  }

  private static JsonObject associationView(Store db, JsonObject a) {
    JsonObject v = a.deepCopy();
    v.addProperty("mechanism_count", db.where("mechanisms", m -> i(m, "association_id") == i(a, "id") && Business.approved(m)).size());
    return v;
  }

  private static boolean visible(JsonObject n, JsonObject u) { return i(n, "member_id") == 0 || i(n, "member_id") == i(u, "id"); }

  private static JsonObject noticeView(Store db, JsonObject n, JsonObject u) {
    JsonObject v = n.deepCopy();
    v.addProperty("is_read", db.first("notice_reads", x -> i(x, "member_id") == i(u, "id") && i(x, "n_id") == i(n, "id")) != null ? 1 : 0);
    return v;
  }

  private static String typeCode(JsonObject t) { return s(t, "match_type").isEmpty() ? String.valueOf(i(t, "id")) : s(t, "match_type"); }

  /** A match with its id as match_id, its type name and, unless the data gives one, a status from its dates. */
  static JsonObject matchView(Store db, JsonObject m) {
    JsonObject v = m.deepCopy();
    v.addProperty("match_id", i(m, "id"));
    JsonObject t = db.byId("match_types", i(m, "type_id"));
    if (t != null) {
      if (s(v, "type_name").isEmpty()) v.addProperty("type_name", s(t, "type_name"));
      if (s(v, "match_type").isEmpty()) v.addProperty("match_type", typeCode(t));
    }
    if (s(v, "status").isEmpty() && !(s(m, "registration_begin") + s(m, "match_begin")).isEmpty()) {
      long now = Store.now();
      long rb = Store.parseTime(s(m, "registration_begin")), re = Store.parseTime(s(m, "registration_end"));
      long mb = Store.parseTime(s(m, "match_begin")), me = Store.parseTime(s(m, "match_end"));
      String st = now < rb ? "未开始" : now <= re + 86399 ? "报名中" : now < mb ? "报名结束" : now <= me + 86399 ? "进行中" : "已结束";
      v.addProperty("status", st);
    }
    return v;
  }

  /**
   * RankingListBean. The points table (jifen) is worked out from the finished games of the
   * schedule unless the data file gives one; scorers (archer) and cards (color) come from the data.
   */
  private static JsonObject ranking(Store db, int match, int group) {
    JsonObject row = db.first("rankings", x -> i(x, "match_id") == match && (group == 0 || i(x, "group_id") == group));
    JsonObject v = row == null ? new JsonObject() : row.deepCopy();
    if (Store.list(v.get("jifen")).size() == 0) {
      Map<String, int[]> t = new LinkedHashMap<>();   // win, draw, loss, for, against
      Map<String, String> pics = new LinkedHashMap<>();
      for (JsonObject g : db.where("schedules", x -> i(x, "match_id") == match && (group == 0 || i(x, "group_id") == group))) {
        String a = s(g, "master_team_fen"), b = s(g, "visiting_team_fen");
        if (!a.matches("\\d+") || !b.matches("\\d+")) continue;
        int ga = Integer.parseInt(a), gb = Integer.parseInt(b);
        int[] m = t.computeIfAbsent(s(g, "master_team"), k -> new int[5]), w = t.computeIfAbsent(s(g, "visiting_team"), k -> new int[5]);
        pics.put(s(g, "master_team"), s(g, "master_team_picture"));
        pics.put(s(g, "visiting_team"), s(g, "visiting_team_picture"));
        m[ga > gb ? 0 : ga == gb ? 1 : 2]++;
        w[gb > ga ? 0 : ga == gb ? 1 : 2]++;
        m[3] += ga; m[4] += gb; w[3] += gb; w[4] += ga;
      }
      List<JsonObject> rows = new ArrayList<>();
      for (Map.Entry<String, int[]> e : t.entrySet()) {
        int[] x = e.getValue();
        rows.add(obj("team_name", e.getKey(), "team_picture", pics.get(e.getKey()), "picture", pics.get(e.getKey()), "win", x[0], "ping", x[1], "fu", x[2],
            "in_ball", x[3], "shi_qiu", x[4], "jing_win_ball", x[3] - x[4], "ji_fen", x[0] * 3 + x[1], "number", x[0] + x[1] + x[2]));
      }
      rows.sort(Comparator.comparingInt((JsonObject o) -> -i(o, "ji_fen")).thenComparingInt(o -> -i(o, "jing_win_ball")).thenComparingInt(o -> -i(o, "in_ball")));
      JsonArray a = new JsonArray();
      for (int k = 0; k < rows.size(); k++) { rows.get(k).addProperty("id", k + 1); a.add(rows.get(k)); }
      v.add("jifen", a);
    }
    return Store.shape(v, "RankingListBean");
  }
}
