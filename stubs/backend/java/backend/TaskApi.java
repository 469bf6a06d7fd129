// Part of the backend stand-in: check-in tasks (area "task"). Tasks, who joined them and every
// clock-in live in db.task; the rank page of a task is served at web/task/rank?id=.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TaskApi implements Backend.Api {
    static final int PAGE = 10;

    @Override
    public void register(Backend b) {
        JSONObject task = b.db.getJSONObject("task");
        // The seed gives task days relative to the start of the backend: start_in days from today,
        // lasting days; seeded clock-ins give day as an offset too.
        LocalDate first = LocalDate.now();
        for (Object o : task.getJSONArray("tasks")) {
            JSONObject t = (JSONObject) o;
            if (t.containsKey("start_in")) {
                LocalDate start = first.plusDays(t.getIntValue("start_in"));
                t.put("starttime", start.toString());
                t.put("endtime", start.plusDays(t.getIntValue("days") - 1).toString());
            }
        }
        for (Object o : task.getJSONArray("records")) {
            JSONObject r = (JSONObject) o;
            if (r.containsKey("day")) r.put("date", first.plusDays(r.getIntValue("day")).toString());
        }

        b.on("task/lists", call -> {
            String uid = uid(call);
            if (uid == null) { call.fail("请先登录"); return; }
            JSONArray doing = new JSONArray(), waiting = new JSONArray(), done = new JSONArray();
            for (Object o : tasks(call)) {
                JSONObject t = (JSONObject) o;
                boolean joined = members(call, t.getString("id")).contains(uid);
                boolean ended = LocalDate.parse(t.getString("endtime")).isBefore(LocalDate.now());
                JSONObject row = row(call, t, uid);
                if (joined && !ended) doing.add(row);
                else if (!joined && !ended) waiting.add(row);
                else if (joined) done.add(row);
            }
            String type = call.str("type");
            if ("all".equals(type)) call.ok(Call.obj("data", Call.obj("doing", doing, "waiting", waiting)));
            else if ("doing".equals(type)) call.ok(Call.obj("data", doing));
            else if ("waiting".equals(type)) call.ok(Call.obj("data", waiting));
            else if ("done".equals(type)) call.ok(Call.obj("data", done));
            else call.fail("未知的任务分类");
        });

        b.on("task/apply", call -> {
            String uid = uid(call);
            JSONObject t = find(tasks(call), call.str("id"));
            if (uid == null) call.fail("请先登录");
            else if (t == null) call.fail("任务不存在");
            else if (LocalDate.parse(t.getString("endtime")).isBefore(LocalDate.now())) call.fail("任务已结束");
            else if (members(call, t.getString("id")).contains(uid)) call.fail("已参加该任务");
            else {
                members(call, t.getString("id")).add(uid);
                call.ok(row(call, t, uid));
            }
        });

        b.on("task/task_record", call -> {
            String uid = uid(call);
            JSONObject t = find(tasks(call), call.str("id"));
            if (uid == null) { call.fail("请先登录"); return; }
            if (t == null) { call.fail("任务不存在"); return; }
            JSONArray days = new JSONArray();
            for (JSONObject r : records(call, t.getString("id"))) {
                if (uid.equals(r.getString("user"))) days.add(r.getString("date"));
            }
            call.dp("u.task.details.rank_url", call.backend.url() + "web/task/rank");
            call.ok(Call.obj("data", days));
        });

        b.on("task/save", call -> {
            String uid = uid(call);
            JSONObject t = find(tasks(call), call.str("id"));
            if (uid == null) { call.fail("请先登录"); return; }
            if (t == null) { call.fail("任务不存在"); return; }
            if (!members(call, t.getString("id")).contains(uid)) { call.fail("请先参加任务"); return; }
            LocalDate day;
            try {
                day = LocalDate.parse(call.str("time"));
            } catch (RuntimeException e) {
                call.fail("打卡日期有误");
                return;
            }
            LocalDate today = LocalDate.now();
            if (day.isBefore(LocalDate.parse(t.getString("starttime"))) || day.isAfter(LocalDate.parse(t.getString("endtime")))) {
                call.fail("该日期不在任务时间内");
                return;
            }
            if (day.isAfter(today)) { call.fail("还未到打卡日期"); return; }
            if (day.isBefore(today) && !"1".equals(t.getString("retroactive"))) { call.fail("该任务不可补卡"); return; }
            for (JSONObject r : records(call, t.getString("id"))) {
                if (uid.equals(r.getString("user")) && day.toString().equals(r.getString("date"))) {
                    call.fail("当天已打卡");
                    return;
                }
            }
            String content = call.str("content") == null ? "" : call.str("content").trim();
            JSONArray img = call.data.getJSONArray("img");
            String video = call.str("video"), voice = call.str("voice");
            if (content.isEmpty() && (img == null || img.isEmpty()) && empty(video) && empty(voice)) {
                call.fail("请填写打卡内容");
                return;
            }
            JSONObject profile = profile(call.user());
            JSONObject record = Call.obj("id", "r" + (call.backend.db.getJSONObject("task").getJSONArray("records").size() + 1),
                    "task", t.getString("id"), "user", uid,
                    "nickname", profile.getString("nickname") == null ? "学员" : profile.getString("nickname"),
                    "avatar", profile.getString("icon"), "date", day.toString(), "content", content,
                    "img", img == null ? new JSONArray() : img, "video", video, "voice", voice,
                    "created", System.currentTimeMillis(), "praises", new JSONArray());
            call.backend.db.getJSONObject("task").getJSONArray("records").add(record);
            call.ok(Call.obj("id", record.getString("id")));
        });

        b.on("task/task_result_record", call -> {
            String uid = uid(call);
            JSONObject t = find(tasks(call), call.str("id"));
            if (uid == null) { call.fail("请先登录"); return; }
            if (t == null) { call.fail("任务不存在"); return; }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject r : records(call, t.getString("id"))) {
                if (!"mine".equals(call.str("type")) || uid.equals(r.getString("user"))) rows.add(r);
            }
            rows.sort(Comparator.comparing((JSONObject r) -> r.getString("date"))
                    .thenComparing(r -> r.getLongValue("created")).reversed());
            int page = Math.max(1, call.data.getIntValue("page"));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * PAGE; i < Math.min(rows.size(), page * PAGE); i++) {
                JSONObject r = rows.get(i);
                JSONArray praises = r.getJSONArray("praises");
                out.add(Call.obj("id", r.getString("id"), "nickname", r.getString("nickname"), "avatar", r.getString("avatar"),
                        "date", r.getString("date"), "content", r.getString("content"), "img", r.getJSONArray("img"),
                        "video", r.getString("video"), "voice", r.getString("voice"),
                        "praise_num", praises.size(), "is_praise", praises.contains(uid) ? 1 : 0));
            }
            call.ok(Call.obj("data", out));
        });

        b.on("task/task_praise", call -> {
            String uid = uid(call);
            if (uid == null) { call.fail("请先登录"); return; }
            JSONObject record = null;
            for (JSONObject r : records(call, call.str("ut_id"))) {
                if (r.getString("id").equals(call.str("id"))) record = r;
            }
            if (record == null) { call.fail("打卡记录不存在"); return; }
            JSONArray praises = record.getJSONArray("praises");
            if ("add".equals(call.str("type"))) {
                if (praises.contains(uid)) { call.fail("已经赞过了"); return; }
                praises.add(uid);
            } else if ("del".equals(call.str("type"))) {
                if (!praises.remove(uid)) { call.fail("还没有赞过"); return; }
            } else {
                call.fail("未知操作");
                return;
            }
            call.ok(Call.obj("praise_num", praises.size()));
        });

        // The ranking of a task: members by clock-ins, most first.
        b.page("task/rank", query -> {
            JSONObject t = find(b.db.getJSONObject("task").getJSONArray("tasks"), query.get("id"));
            if (t == null) return null;
            Map<String, Integer> count = new LinkedHashMap<>();
            Map<String, String> names = new LinkedHashMap<>();
            for (Object o : b.db.getJSONObject("task").getJSONArray("records")) {
                JSONObject r = (JSONObject) o;
                if (!t.getString("id").equals(r.getString("task"))) continue;
                count.merge(r.getString("user"), 1, Integer::sum);
                names.put(r.getString("user"), r.getString("nickname"));
            }
            List<Map.Entry<String, Integer>> rank = new ArrayList<>(count.entrySet());
            rank.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + t.getString("title")
                    + " 排行榜</title></head><body><h3>" + t.getString("title") + " 排行榜</h3><ol>");
            for (Map.Entry<String, Integer> e : rank) {
                html.append("<li>").append(names.get(e.getKey())).append(" 已打卡").append(e.getValue()).append("天</li>");
            }
            return html.append("</ol></body></html>").toString();
        });
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static String uid(Call call) {
        JSONObject user = call.user();
        if (user == null) return null;
        for (Map.Entry<String, Object> e : call.users().entrySet()) {
            if (e.getValue() == user) return e.getKey();
        }
        return null;
    }

    static JSONObject profile(JSONObject user) {
        JSONObject dp = user.getJSONObject("dp");
        if (dp == null) user.put("dp", dp = new JSONObject());
        JSONObject profile = dp.getJSONObject("profile");
        if (profile == null) dp.put("profile", profile = new JSONObject());
        return profile;
    }

    static JSONArray tasks(Call call) {
        return call.backend.db.getJSONObject("task").getJSONArray("tasks");
    }

    static JSONObject find(JSONArray list, String id) {
        for (Object o : list) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    static JSONArray members(Call call, String taskId) {
        JSONObject members = call.backend.db.getJSONObject("task").getJSONObject("members");
        JSONArray list = members.getJSONArray(taskId);
        if (list == null) members.put(taskId, list = new JSONArray());
        return list;
    }

    static List<JSONObject> records(Call call, String taskId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : call.backend.db.getJSONObject("task").getJSONArray("records")) {
            if (((JSONObject) o).getString("task").equals(taskId)) out.add((JSONObject) o);
        }
        return out;
    }

    static JSONObject row(Call call, JSONObject t, String uid) {
        JSONObject row = Call.obj("id", t.getString("id"), "title", t.getString("title"), "content", t.getString("content"),
                "frequency", t.getString("frequency"), "income", t.getString("income"), "starttime", t.getString("starttime"),
                "endtime", t.getString("endtime"), "retroactive", t.getString("retroactive"));
        int clocked = 0;
        for (JSONObject r : records(call, t.getString("id"))) {
            if (uid.equals(r.getString("user"))) clocked++;
        }
        row.put("clocked", clocked);
        return row;
    }
}
