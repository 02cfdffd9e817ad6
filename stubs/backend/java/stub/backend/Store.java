/*
 * Stand-in for the app's server (com.pellatec.fba): the in-memory data (every table a JSON array of rows
 * under one root object, loaded from the data file) and the exact JSON shapes of the app's beans.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class Store {
  final JsonObject root;

  Store(String json) {
    JsonElement e = json == null || json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json);
    if (!e.isJsonObject()) throw new IllegalArgumentException("data file must hold a JSON object");
    root = e.getAsJsonObject();
  }

  /** Adds the tables and objects of another JSON document: rows are appended (a row with a known id replaces it), objects merged. */
  void seed(String json) {
    JsonObject add = JsonParser.parseString(json).getAsJsonObject();
    for (Map.Entry<String, JsonElement> en : add.entrySet()) {
      JsonElement v = en.getValue();
      if (v.isJsonArray()) {
        for (JsonElement r : v.getAsJsonArray()) {
          if (!r.isJsonObject()) continue;
          JsonObject old = byId(en.getKey(), i(r.getAsJsonObject(), "id"));
          if (old != null) remove(en.getKey(), old);
          insert(en.getKey(), r.getAsJsonObject().deepCopy());
        }
      }
      else if (v.isJsonObject() && root.has(en.getKey()) && root.get(en.getKey()).isJsonObject()) {
        for (Map.Entry<String, JsonElement> f : v.getAsJsonObject().entrySet()) root.getAsJsonObject(en.getKey()).add(f.getKey(), f.getValue().deepCopy());
      } else root.add(en.getKey(), v.deepCopy());
    }
  }

  // ---- tables

  JsonArray arr(String table) {
    JsonElement e = root.get(table);
    if (e == null || !e.isJsonArray()) { e = new JsonArray(); root.add(table, e); }
    return e.getAsJsonArray();
  }

  List<JsonObject> rows(String table) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonElement e : arr(table)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
    return out;
  }

  List<JsonObject> where(String table, Predicate<JsonObject> p) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject o : rows(table)) if (p.test(o)) out.add(o);
    return out;
  }

  JsonObject first(String table, Predicate<JsonObject> p) {
    for (JsonObject o : rows(table)) if (p.test(o)) return o;
    return null;
  }

  JsonObject byId(String table, int id) {
    return id == 0 ? null : first(table, o -> i(o, "id") == id);
  }

  JsonObject insert(String table, JsonObject row) {
    if (i(row, "id") == 0) {
      int max = 0;
      for (JsonObject o : rows(table)) max = Math.max(max, i(o, "id"));
      row.addProperty("id", max + 1);
    }
    if (!row.has("create_time")) row.addProperty("create_time", now());
    arr(table).add(row);
    return row;
  }

  void remove(String table, JsonObject row) { arr(table).remove(row); }

  JsonObject obj(String name) {
    JsonElement e = root.get(name);
    if (e == null || !e.isJsonObject()) { e = new JsonObject(); root.add(name, e); }
    return e.getAsJsonObject();
  }

  /** A setting from the "config" object, or the default. */
  JsonElement config(String key, Object def) {
    JsonElement e = obj("config").get(key);
    return e == null || e.isJsonNull() ? Store.json(def) : e;
  }

  // ---- values

  static long now() { return System.currentTimeMillis() / 1000; }

  static String s(JsonObject o, String k) {
    JsonElement e = o == null ? null : o.get(k);
    if (e == null || e.isJsonNull()) return "";
    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static int i(JsonObject o, String k) { return toInt(o == null ? null : o.get(k)); }

  static double d(JsonObject o, String k) { return toDouble(o == null ? null : o.get(k)); }

  static int toInt(JsonElement e) { return (int) Math.round(toDouble(e)); }

  static double toDouble(JsonElement e) {
    if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return 0;
    JsonPrimitive p = e.getAsJsonPrimitive();
    if (p.isBoolean()) return p.getAsBoolean() ? 1 : 0;
    try { return Double.parseDouble(p.getAsString().trim()); } catch (NumberFormatException x) { return 0; }
  }

  static JsonElement json(Object v) {
    if (v == null) return JsonNull.INSTANCE;
    if (v instanceof JsonElement) return (JsonElement) v;
    if (v instanceof Number) return new JsonPrimitive((Number) v);
    if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
    if (v instanceof Map || v instanceof List) return new Gson().toJsonTree(v);
    return new JsonPrimitive(String.valueOf(v));
  }

  /** Builds an object from key/value pairs: obj("a", 1, "b", "x"). */
  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int k = 0; k + 1 < kv.length; k += 2) o.add((String) kv[k], json(kv[k + 1]));
    return o;
  }

  /** A list held either as a JSON array or as a string: a JSON array text or comma-separated. */
  static JsonArray list(JsonElement e) {
    if (e == null || e.isJsonNull()) return new JsonArray();
    if (e.isJsonArray()) return e.getAsJsonArray();
    String t = e.isJsonPrimitive() ? e.getAsString().trim() : "";
    JsonArray out = new JsonArray();
    if (t.isEmpty()) return out;
    if (t.startsWith("[")) {
      try { return JsonParser.parseString(t).getAsJsonArray(); } catch (RuntimeException ignored) { /* fall through */ }
    }
    for (String p : t.split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
    return out;
  }

  static String fmt(long seconds, String pattern) { return new SimpleDateFormat(pattern).format(new Date(seconds * 1000)); }

  /** Seconds since the epoch of "yyyy-MM-dd[ HH:mm[:ss]]" or of a number of (milli)seconds; Long.MIN_VALUE when it is not a time. */
  static long parseTime(String t) {
    t = t == null ? "" : t.trim().replace('/', '-');
    if (t.matches("\\d{9,13}")) return t.length() > 11 ? Long.parseLong(t) / 1000 : Long.parseLong(t);
    for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
      try {
        SimpleDateFormat f = new SimpleDateFormat(p);
        f.setLenient(false);
        if (t.length() == p.length()) return f.parse(t).getTime() / 1000;
      } catch (ParseException ignored) { /* next */ }
    }
    return Long.MIN_VALUE;
  }

  // ---- bean shapes

  /**
   * Field lists of the app's beans. Type after ':' - none: String, i: Int, f: Float/Double,
   * t: String time (a number of seconds is formatted), ls: List<String>, li: List<Int>,
   * a: Any (kept as it is), [B]: list of bean B, {B}: bean B.
   */
  private static final String[] SPECS = {
    "AchievementEvaluationBean=name,picture,is_examiner:i",
    "AchievementInfoBean=address,area,bidding_type:i,evaluation_list:[AchievementEvaluationBean],id:i,level,level_id:ls,level_name,m_name,marvellous:ls,me_id,mechanism_logo,name,sign_list:[AchievementSignMemberBean],title",
    "AchievementSignMemberBean=bidding_level:i,bidding_level_name,e_status,member_name,status:i",
    "ArticleBean=author,collection:i,content,create_time:i,create_time_ny,create_time_nyr,create_time_nyrh,id:i,introduction,picture,reading_volume:i,thumbs:i,title,type_id:i,share,detail_url",
    "AssociationBean=address,area_name,city_name,code,contact_phone,contacts,create_time:i,create_time_ny,create_time_nyr,create_time_nyrh,email,id:i,introduction,logo,propaganda,province_name,title,mechanism_count:i",
    "BannerBean=id:i,image,url",
    "CertificateBean=id:i,title,level_name,get_time,certificate,pdf_url",
    "CityBean=id:i,name,pid:i",
    "ClassifyBean=id:i,name,pid:i",
    "ConfigBean=fund_open:i,fund:i,mall:i,shop:i",
    "ContractBallGameBean=id:i,address,cost_type,headimg,people_number:i,team_name,time,time_length:i,title,username,status,pk_status:i",
    "ContractBallGameInfoBean=title,address,member_headimg,member_name,people_number:i,rival_member_headimg,rival_member_name,team_name,time,time_length:i,status,cost_type_name,pk_status:i,member_mobile",
    "EvaluationInfoBean=address,b_name,bidding_id:i,bidding_level:i,bidding_level_name,bidding_name,bidding_type:i,by_time,e_status,id:i,levelId:ls,level_id:ls,level_name,m_name,member_name,status:i,validity,levelData:[QuestionLevelBean],mechanism_logo",
    "EvaluationTopicBean=title,mechanism_logo,examination_end_time,examination_start_time,id:i,level,level_id:ls,level_name,name,status:i,address,bidding_id:i,bidding_level:i,bidding_level_name,bidding_name,certificate:a,validity",
    "EvaluationTopicInfoBean=title,address,area,by_time,charge,contact_phone,examination_process,id:i,introduction_examination,level,level_id:ls,levelId:ls,level_name,name,remark,score_query,sign_end_time,sign_start_time,examination_start_time,examination_end_time,sign_status:i,status:i,technological_process,mechanism_name,bidding_type:i,examine_remark,standard",
    "ExaminationDurationBean=duration:i,number:i",
    "ExperienceBean=address,area,end_time,id:i,lecturer,level,start_time,train_name,host_name,certificat,degree,reference,reference_mobile,position",
    "FileBean=file_ext,pic_name,pic_path,pic_spec,site_id:i,update_time:i",
    "FundIntroduceBean=content,create_time:t,title",
    "FundIntroduceResultBean=introduce:{FundIntroduceBean},purpose:{FundIntroduceBean}",
    "FundRecordInfoBean=create_time:t,money,user_name,remark",
    "FutureStarBean=create_time:i,create_time_ny,create_time_nyr,create_time_nyrh,experience,id:i,modify_time:i,name,age:i,picture,picture_collection:ls,school,school_name,sex:i",
    "GroupTypeBean=group_name,match_group_id:i",
    "HomeBannerBean=adv_list:[BannerBean]",
    "InstitutionInfoBean=abbreviation,address,area,area_id:i,association_id:i,association_title,business_license,capital,city_id:i,code,establish_time,expire_time,fail_reason,id:i,is_pay:i,legal_person,mail_address,mail_area,name,phone,picture,status:i,type:i,type_name",
    "InstitutionSetInfoBean=expire_time,is_create:i,is_pay:i,id:i,money",
    "InstitutionTypeBean=id:i,name",
    "MatchBean=co_organizer,logo,match_begin,match_end,match_id:i,match_name,match_place,match_type,organizer,registration_begin,registration_end,replenish,status,telephone,undertake,introduction,type_name,enroll_id:i,remarks,format:ls",
    "MatchTypeBean=match_type,type_id:i,type_name",
    "MemberInfoBean=address,area,birthday,clothing_size,create_time:i,eamil,education,education_certificate,eng,experience:[ExperienceBean],education_experience:[ExperienceBean],movement:[ExperienceBean],height:f,id:i,id_card,mail_address,mail_area,nation,outlook,phone,postcode,realname,remark,report:ls,sex:i,size,status:i,union,validity:a,weight:f,mechanism_name,mechanism_id:i,headimg,school,blood,major,t_shirt,disease",
    "MemberTrainBean=address,certificate,remark:a,status:i,train_end_time,train_id:i,train_level:a,train_name,train_start_time,train_type,logo,host_name",
    "MessageBean=content,create_time:t,id:i,introduction,title,type:i,is_read:i",
    "MobileCodeBean=key",
    "PayBean=ali,wx:{WeChatPayBean}",
    "QuestionBean=answer:li,id:i,picture,question_bank:[QuestionOptionsBean],title,type:i",
    "QuestionClassifyBean=id:i,name",
    "QuestionLevelBean=id,is_enable:i,name",
    "QuestionOptionsBean=check:i,id:i,letter,value",
    "RankingListBean=jifen:[UserRankingBean],archer:[UserRankingBean],color:[UserRankingBean]",
    "ScheduleBean=create_time:t,id:i,master_team,visiting_team,wheel,master_team_picture,visiting_team_picture,competition_time,competition_time_fen,master_team_fen,visiting_team_fen",
    "ScheduleDateBean=date,saicheng:[ScheduleBean]",
    "SearchUserGradeBean=bidding_name,bidding_level:i,bidding_level_name,color:i,e_status,headimg,id:i,name,realname,status:i,z_status,pdf_url",
    "SelectionRecordBean=match_id:i,match_name,position:i,position_name,time,match_place",
    "SignFileBean=path,title",
    "SignMemberBean=bidding_level_name,headimg,id:i,id_card,mobile,realname,status:i",
    "TeamMemberBean=height:i,id:i,id_card,name,picture,title,title_id,sex,birthday",
    "TokenBean=token",
    "TradeNoBean=out_trade_no",
    "TrainInfoBean=address,area,content,create_time:i,create_time_ny,create_time_nyr,create_time_nyrh,host_name,id:i,logo,reading_volume:i,sign_d:i,sign_end_time,sign_file:[SignFileBean],sign_start_time,title,status:i,train_end_time,train_start_time,type,sign_status:i",
    "TrainTypeBean=create_time:i,id:i,identity:i,modify_time:i,name,parent:i",
    "UserBean=balance,balance_money,birthday,email,growth,headimg,identity,identity_name:ls,is_member:i,location,member_id:i,member_label,member_label_name,member_level:i,member_level_name,mobile,nickname,password,point,sex:i,sign_days_series:i,source_member:i,status:i,username,a_headimg,validity,is_real:i,realname,id_card,mechanism_name,upgrade_money,day_upgrade_money",
    "UserGradeResultBean=age:i,birthday,competition_sign_list:[SearchUserGradeBean],sign_list:[SearchUserGradeBean],headimg,level:i,level_name,name,realname,sex:i,sex_name",
    "UserRankingBean=red:i,team_name,username,yellow:i,number:i,team_picture,id:i,win:i,ping:i,fu:i,in_ball:i,shi_qiu:i,win_dian:i,fu_dian:i,jing_win_ball:i,ji_fen:i,picture",
    "VersionBean=is_force:i,is_new_version,url,title,content",
    "VideoBean=author,collection:i,content,create_time:i,create_time_ny,create_time_nyr,create_time_nyrh,id:i,introduction,picture,picture_collection:ls,reading_volume:i,thumbs:i,title,video,video_collection,classify_id:i,is_vip:i",
    "WeChatPayBean=appid,partnerid,prepayid,package,noncestr,timestamp,sign",
  };
  private static final Map<String, String[]> BEANS = new HashMap<>();
  static {
    for (String s : SPECS) { int eq = s.indexOf('='); BEANS.put(s.substring(0, eq), s.substring(eq + 1).split(",")); }
  }

  /** The row as the named bean: exactly the bean's fields, each of its type, missing ones empty. */
  static JsonObject shape(JsonObject row, String bean) {
    String[] fields = BEANS.get(bean);
    if (fields == null) throw new IllegalArgumentException("unknown bean " + bean);
    if (row == null) row = new JsonObject();
    JsonObject out = new JsonObject();
    long ct = (long) d(row, "create_time");
    for (String f : fields) {
      int c = f.indexOf(':');
      String name = c < 0 ? f : f.substring(0, c), type = c < 0 ? "" : f.substring(c + 1);
      JsonElement v = row.get(name);
      if ((v == null || v.isJsonNull()) && name.startsWith("create_time_n") && ct > 0) {
        v = new JsonPrimitive(fmt(ct, name.endsWith("nyrh") ? "yyyy-MM-dd HH:mm" : name.endsWith("nyr") ? "yyyy-MM-dd" : "yyyy-MM"));
      }
      out.add(name, value(v, type));
    }
    return out;
  }

  static JsonArray shapeAll(List<JsonObject> rows, String bean) {
    JsonArray a = new JsonArray();
    for (JsonObject r : rows) a.add(shape(r, bean));
    return a;
  }

  private static JsonElement value(JsonElement v, String type) {
    boolean none = v == null || v.isJsonNull();
    switch (type) {
      case "i": return new JsonPrimitive(toInt(v));
      case "f": { double x = toDouble(v); return x == Math.rint(x) && Math.abs(x) < 1e9 ? new JsonPrimitive((long) x) : new JsonPrimitive(x); }
      case "a": return none ? new JsonPrimitive("") : v.deepCopy();
      case "t": {
        if (none) return new JsonPrimitive("");
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) return new JsonPrimitive(fmt(v.getAsLong(), "yyyy-MM-dd HH:mm"));
        return new JsonPrimitive(v.getAsString());
      }
      case "ls": case "li": {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(v)) {
          if (type.equals("li")) out.add(toInt(e));
          else out.add(e.isJsonPrimitive() ? e.getAsString() : e.toString());
        }
        return out;
      }
      case "": return none ? new JsonPrimitive("") : v.isJsonPrimitive() ? new JsonPrimitive(v.getAsString()) : new JsonPrimitive(v.toString());
      default:
        if (type.startsWith("[")) {
          JsonArray out = new JsonArray();
          String bean = type.substring(1, type.length() - 1);
          for (JsonElement e : list(v)) if (e.isJsonObject()) out.add(shape(e.getAsJsonObject(), bean));
          return out;
        }
        return shape(!none && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject(), type.substring(1, type.length() - 1));
    }
  }

  /**
   * One page of rows as the app's list beans: {count, list, page_count}. Without a pageSize the
   * whole list is one page.
   */
  static JsonObject page(List<JsonObject> rows, String bean, int page, int pageSize) {
    int count = rows.size();
    if (page < 1) page = 1;
    if (pageSize < 1) pageSize = Math.max(count, 1);
    int from = Math.min(count, (page - 1) * pageSize), to = Math.min(count, from + pageSize);
    JsonObject o = new JsonObject();
    o.addProperty("count", count);
    o.add("list", shapeAll(rows.subList(from, to), bean));
    o.addProperty("page_count", (count + pageSize - 1) / pageSize);
    return o;
  }
}
