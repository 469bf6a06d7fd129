// Part of the backend stand-in: the exercise area. Builds exercises from the question bank
// (points, question sets, mock exams, the user's wrong, favorite and noted questions), keeps
// progress, grades handed-in answers into the wrong-question book, and serves favorites and notes.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ExerciseApi implements Backend.Api {
    private static final int PAGE = 10;
    private static final String[][] KINDS = {{"single", "单选题"}, {"multi", "多选题"}, {"judge", "判断题"}};

    @Override
    public void register(Backend b) {
        b.on("do_exercises/config", call -> signedIn(call, user -> config(call, user)));
        b.on("do_exercises/submit", call -> signedIn(call, user -> submit(call, user)));
        b.on("do_exercises/resetSchedule", call -> signedIn(call, user -> {
            String key = progressKey(call.data);
            state(user, "answers").remove(key);
            String[] path = key.split("\\.", 2);
            progress(user, path[0]).remove(path[1]);
            wrongs(user).values().removeIf(w -> key.equals(((JSONObject) w).getString("from")));
            summarize(call, user);
            call.ok(Call.obj("key", key));
        }));
        b.on("do_exercises/collectInfo", call -> signedIn(call, user -> {
            JSONArray ids = call.data.getJSONArray("ids");
            JSONArray out = new JSONArray();
            for (Object f : favorites(user)) {
                String qid = ((JSONObject) f).getString("qid");
                if (ids != null && ids.contains(qid)) out.add(qid);
            }
            call.ok(Call.obj("data", out));
        }));
        b.on("do_exercises/actionFavorite", call -> signedIn(call, user -> {
            String qid = call.str("qid");
            if (question(call, qid) == null) {
                call.fail("题目不存在");
                return;
            }
            JSONArray list = favorites(user);
            list.removeIf(f -> qid.equals(((JSONObject) f).getString("qid")));
            if ("add".equals(call.str("action"))) {
                int next = state(user, "seq").getIntValue("favorite") + 1;
                state(user, "seq").put("favorite", next);
                list.add(Call.obj("id", String.valueOf(next), "qid", qid, "addtime", now()));
            }
            call.ok(Call.obj("collect", "add".equals(call.str("action"))));
        }));
        b.on("do_exercises/examInfo", call -> signedIn(call, user -> {
            JSONObject exam = bank(call, "exams").getJSONObject(call.str("no"));
            if (exam == null) {
                call.fail("考试不存在");
                return;
            }
            JSONObject last = progress(user, "exam").getJSONObject(call.str("no"));
            call.ok(Call.obj("data", Call.obj("name", exam.getString("name"), "desc", exam.getString("desc"),
                    "total", exam.getJSONArray("questions").size(), "time", exam.getIntValue("time"),
                    "score", exam.getJSONArray("questions").size() * exam.getIntValue("per"),
                    "last", last != null && last.getIntValue("status") == 1 ? last : null)));
        }));
        b.on("favorite/collect", call -> signedIn(call, user -> {
            String no = call.str("no");
            String type = call.str("type");
            JSONObject product = call.backend.db.getJSONObject("p") == null ? null
                    : call.backend.db.getJSONObject("p").getJSONObject("product") == null ? null
                    : call.backend.db.getJSONObject("p").getJSONObject("product").getJSONObject(no);
            if (type == null && product != null) type = product.getString("type");
            if (no == null || type == null) {
                call.fail("收藏失败");
                return;
            }
            JSONObject fav = dp(user).getJSONObject("favorite");
            if (fav == null) dp(user).put("favorite", fav = new JSONObject());
            JSONArray list = fav.getJSONArray(type);
            if (list == null) fav.put(type, list = new JSONArray());
            boolean had = list.removeIf(f -> no.equals(((JSONObject) f).getString("no")));
            if (!had) list.add(0, Call.obj("no", no, "addtime", now()));
            call.dp("p.user.favorite." + type, list).ok(Call.obj("collect", !had));
        }));
        b.on("favorite/QblistData", call -> signedIn(call, user -> {
            List<Object> rows = new ArrayList<>(favorites(user));
            java.util.Collections.reverse(rows);
            call.ok(Call.obj("data", page(rows, call.str("last_id"), f -> {
                JSONObject q = question(call, f.getString("qid"));
                return Call.obj("id", f.getString("id"), "qid", f.getString("qid"),
                        "content", q == null ? "" : q.getString("content"), "addtime", f.getString("addtime"));
            })));
        }));
        b.on("notes/questionNotes", call -> signedIn(call, user -> {
            JSONArray ids = call.data.getJSONArray("ids");
            JSONObject out = new JSONObject();
            for (Object o : notes(call)) {
                JSONObject n = (JSONObject) o;
                if (ids == null || !ids.contains(n.getString("qid"))) continue;
                JSONArray list = out.getJSONArray(n.getString("qid"));
                if (list == null) out.put(n.getString("qid"), list = new JSONArray());
                JSONObject row = note(call, user, n);
                if (row.getBooleanValue("self")) list.add(0, row); else list.add(row);
            }
            call.ok(Call.obj("data", out));
        }));
        b.on("notes/add", call -> signedIn(call, user -> {
            String qid = call.str("qid");
            String content = call.str("content");
            if (question(call, qid) == null || content == null || content.trim().isEmpty()) {
                call.fail("笔记内容不能为空");
                return;
            }
            String me = user.getString("id");
            JSONObject n = null;
            for (Object o : notes(call)) {
                JSONObject x = (JSONObject) o;
                if (qid.equals(x.getString("qid")) && me.equals(x.getString("user"))) n = x;
            }
            if (n == null) {
                int next = call.backend.db.getJSONObject("exercise").getIntValue("note_seq") + 1;
                call.backend.db.getJSONObject("exercise").put("note_seq", next);
                n = Call.obj("id", "n" + next, "qid", qid, "user", me, "praised_by", new JSONArray());
                notes(call).add(n);
            }
            n.put("content", content.trim());
            n.put("addtime", now());
            call.ok(Call.obj("data", note(call, user, n)));
        }));
        b.on("notes/praise", call -> signedIn(call, user -> {
            JSONObject n = findNote(call, call.str("id"));
            if (n == null || user.getString("id").equals(n.getString("user"))) {
                call.fail("不能点赞");
                return;
            }
            JSONArray by = n.getJSONArray("praised_by");
            by.remove(user.getString("id"));
            if ("add".equals(call.str("action"))) by.add(user.getString("id"));
            call.ok(Call.obj("praise", by.size()));
        }));
        b.on("notes/listData", call -> signedIn(call, user -> {
            List<Object> mine = new ArrayList<>();
            for (Object o : notes(call)) {
                if (user.getString("id").equals(((JSONObject) o).getString("user"))) mine.add(0, o);
            }
            int page = Math.max(1, call.data.getIntValue("page"));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * PAGE; i < mine.size() && i < page * PAGE; i++) {
                JSONObject n = (JSONObject) mine.get(i);
                JSONObject q = question(call, n.getString("qid"));
                out.add(Call.obj("id", n.getString("id"), "qid", n.getString("qid"), "content", n.getString("content"),
                        "question", q == null ? "" : q.getString("content"), "addtime", n.getString("addtime")));
            }
            call.ok(Call.obj("data", out));
        }));
        b.on("notes/deleteNotes", call -> signedIn(call, user -> {
            JSONObject n = findNote(call, call.str("id"));
            if (n == null || !user.getString("id").equals(n.getString("user"))) {
                call.fail("笔记不存在");
                return;
            }
            notes(call).remove(n);
            call.ok(Call.obj("id", n.getString("id")));
        }));
        b.on("wrongs/qvList", call -> signedIn(call, user -> {
            JSONArray keys = call.data.getJSONArray("key");
            JSONArray out = new JSONArray();
            for (int i = 0; keys != null && i < keys.size(); i++) {
                String key = keys.getString(i);
                String[] parts = key.split("_", 2);
                JSONObject qv = parts.length < 2 ? null : bank(call, "qv").getJSONObject(parts[1]);
                JSONObject p = progress(user, "qv").getJSONObject(key);
                if (qv == null || p == null || p.getIntValue("wrong") == 0) continue;
                out.add(Call.obj("no", parts[1], "name", qv.getString("name"), "product_id", parts[0],
                        "wrong", p.getIntValue("wrong"), "consolidate", p.getIntValue("consolidate")));
            }
            call.ok(Call.obj("data", out));
        }));
    }

    // ---- exercises ----

    /** Builds the exercise the request names, with the user's saved answers in it. */
    private void config(Call call, JSONObject user) {
        JSONObject d = call.data;
        String type = d.getString("type");
        String no = d.getString("no");
        List<String> ids = new ArrayList<>();
        String title = d.getString("title");
        JSONObject cover = null;
        JSONObject exam = null;
        String location = null;
        switch (type == null ? "" : type) {
            case "point":
            case "qv": {
                JSONObject set = bank(call, "point".equals(type) ? "points" : "qv").getJSONObject(no);
                if (set == null) break;
                ids.addAll(set.getJSONArray("questions").toJavaList(String.class));
                if (title == null) title = set.getString("name");
                if ("qv".equals(type)) cover = Call.obj("title", set.getString("name"), "desc", set.getString("desc"));
                break;
            }
            case "exam":
            case "special": {
                exam = exam(call, type, no);
                if (exam == null) break;
                if ("special".equals(type)) d.put("item_no", exam.getString("qv_no"));
                ids.addAll(exam.getJSONArray("questions").toJavaList(String.class));
                title = exam.getString("name");
                break;
            }
            case "wrong": {
                boolean done = "1".equals(d.getString("consolidate"));
                String from = "qv".equals(d.getString("mode")) ? "qv." + d.getString("item_no") + "_" + no : null;
                for (Map.Entry<String, Object> e : wrongs(user).entrySet()) {
                    JSONObject w = (JSONObject) e.getValue();
                    boolean match = from == null ? no.equals(w.getString("point")) : from.equals(w.getString("from"));
                    if (match && w.getBooleanValue("consolidated") == done) ids.add(e.getKey());
                }
                break;
            }
            case "favorite": {
                for (Object f : favorites(user)) ids.add(((JSONObject) f).getString("qid"));
                location = no;
                break;
            }
            case "note": {
                for (Object o : notes(call)) {
                    JSONObject n = (JSONObject) o;
                    if (user.getString("id").equals(n.getString("user")) && !ids.contains(n.getString("qid"))) ids.add(n.getString("qid"));
                }
                location = no;
                break;
            }
            default:
        }
        if (ids.isEmpty()) {
            call.fail("wrong".equals(type) ? "暂无需要巩固的错题" : "暂无题目");
            return;
        }
        JSONObject saved = state(user, "answers").getJSONObject(progressKey(d));
        JSONArray groups = new JSONArray();
        for (String[] kind : KINDS) {
            JSONArray qs = new JSONArray();
            for (String id : ids) {
                JSONObject q = question(call, id);
                if (q == null || !kind[0].equals(q.getString("type"))) continue;
                JSONObject out = (JSONObject) q.clone();
                String answer = saved == null ? null : saved.getString(id);
                out.put("user_answer", answer == null ? "" : answer);
                out.put("isCheckOptions", answer != null);
                qs.add(out);
            }
            if (qs.isEmpty()) continue;
            JSONObject group = Call.obj("title", kind[1], "questions", qs);
            if (exam != null) {
                group.put("cover", Call.obj("title", kind[1], "desc", "共" + qs.size() + "道题，每题" + exam.getIntValue("per") + "分"));
            }
            groups.add(group);
        }
        JSONArray more = Call.arr(Call.obj("type", "share", "name", "分享"), Call.obj("type", "collect", "name", "收藏"));
        JSONArray menus = Call.arr(Call.obj("type", "sheet", "name", "答题卡"),
                Call.obj("type", "timer", "name", "计时", "time", exam == null ? 0 : exam.getIntValue("time")),
                Call.obj("type", "deaft", "name", "草稿"), Call.obj("type", "collect", "name", "收藏"),
                Call.obj("type", "more", "name", "更多", "items", more));
        JSONObject body = Call.obj("title", title == null ? "练习" : title, "showAnswer", exam == null);
        if (location != null) body.put("locationQuestion", Call.obj("id", location));
        call.ok(Call.obj("data", Call.obj("type", type, "no", no, "item_no", d.getString("item_no"),
                "mode", d.getString("mode"), "consolidate", d.getString("consolidate"), "action", "answer",
                "commit", 1, "body", body, "cover", cover,
                "submit", Call.obj("type", exam == null ? "practice" : "exam", "status", 0),
                "menus", menus, "questionGroups", groups)));
    }

    /** status 0 keeps the answers; status 1 grades them, fills the wrong-question book, and reports. */
    private void submit(Call call, JSONObject user) {
        JSONObject d = call.data;
        String key = progressKey(d);
        JSONObject answers = d.getJSONObject("answers");
        if (answers == null) answers = new JSONObject();
        JSONArray ids = d.getJSONArray("ids");
        int total = ids == null ? answers.size() : ids.size();
        String[] path = key.split("\\.", 2);
        JSONObject progress = progress(user, path[0]).getJSONObject(path[1]);
        if (progress == null) progress(user, path[0]).put(path[1], progress = new JSONObject());
        progress.put("total", total);
        progress.put("exercise", Math.max(progress.getIntValue("exercise"), answers.size()));
        if (d.getIntValue("status") != 1) {
            state(user, "answers").put(key, answers);
            summarize(call, user);
            call.ok(Call.obj("saved", answers.size()));
            return;
        }
        state(user, "answers").remove(key);
        int right = 0;
        for (Map.Entry<String, Object> e : answers.entrySet()) {
            JSONObject q = question(call, e.getKey());
            if (q == null) continue;
            boolean ok = q.getString("answer").equals(e.getValue());
            if (ok) right++;
            JSONObject w = wrongs(user).getJSONObject(e.getKey());
            if (!ok && w == null) {
                String from = key.startsWith("qv.") ? key : null;
                wrongs(user).put(e.getKey(), Call.obj("point", q.getString("point"), "from", from, "consolidated", false));
            } else if (!ok) {
                w.put("consolidated", false);
            } else if (w != null && "wrong".equals(d.getString("type"))) {
                w.put("consolidated", true);
            }
        }
        int wrong = answers.size() - right;
        progress.put("right", right);
        if (!key.startsWith("qv.")) progress.put("wrong", wrong);
        JSONObject report = Call.obj("total", total, "done", answers.size(), "right", right, "wrong", wrong,
                "accuracy", total == 0 ? 0 : right * 100 / total, "time", d.getIntValue("time"));
        if ("exam".equals(d.getString("type")) || "special".equals(d.getString("type"))) {
            JSONObject exam = exam(call, d.getString("type"), d.getString("no"));
            int score = right * (exam == null ? 1 : exam.getIntValue("per"));
            report.put("score", score);
            progress.put("score", score);
            progress.put("status", 1);
            if ("special".equals(d.getString("type"))) special(call, user, d, score, answers.size());
        }
        summarize(call, user);
        call.ok(Call.obj("data", report));
    }

    /** Counts the wrong-question book into the user's progress (qv keys) and wrongs by point, and sends them. */
    private void summarize(Call call, JSONObject user) {
        JSONObject qv = progress(user, "qv");
        for (String k : qv.keySet()) {
            qv.getJSONObject(k).put("wrong", 0);
            qv.getJSONObject(k).put("consolidate", 0);
        }
        JSONObject points = new JSONObject(true);
        for (Object o : wrongs(user).values()) {
            JSONObject w = (JSONObject) o;
            String from = w.getString("from");
            int c = w.getBooleanValue("consolidated") ? 1 : 0;
            if (from != null && qv.getJSONObject(from.substring(3)) != null) {
                JSONObject p = qv.getJSONObject(from.substring(3));
                p.put("wrong", p.getIntValue("wrong") + 1);
                p.put("consolidate", p.getIntValue("consolidate") + c);
            }
            JSONObject point = points.getJSONObject(w.getString("point"));
            if (point == null) {
                JSONObject src = bank(call, "points").getJSONObject(w.getString("point"));
                points.put(w.getString("point"), point = Call.obj("key", w.getString("point"),
                        "name", src == null ? "" : src.getString("name"), "wrong", 0, "consolidate", 0));
            }
            point.put("wrong", point.getIntValue("wrong") + 1);
            point.put("consolidate", point.getIntValue("consolidate") + c);
        }
        JSONObject wr = dp(user).getJSONObject("wrongs");
        if (wr == null) dp(user).put("wrongs", wr = new JSONObject());
        wr.put("point", new JSONArray(new ArrayList<>(points.values())));
        call.dp("p.user.progress", dp(user).getJSONObject("progress")).dp("p.user.wrongs", wr);
    }

    /** A mock exam of the bank, or a special exam (p.special_exam.<no>) as one: its paper qv_no, its time, its full marks shared out. */
    private static JSONObject exam(Call call, String type, String no) {
        if ("exam".equals(type)) return bank(call, "exams").getJSONObject(no);
        JSONObject se = call.backend.db.getJSONObject("p").getJSONObject("special_exam").getJSONObject(no);
        JSONObject qv = se == null ? null : bank(call, "qv").getJSONObject(se.getString("qv_no"));
        if (qv == null) return null;
        JSONArray ids = qv.getJSONArray("questions");
        return Call.obj("name", se.getString("name"), "qv_no", se.getString("qv_no"), "questions", ids,
                "time", se.getIntValue("duration") * 60, "per", se.getIntValue("score") / ids.size());
    }

    /** A handed-in special exam's result (p.user.progress.special.<no>), ranked among the users who took it. */
    private static void special(Call call, JSONObject user, JSONObject d, int score, int answered) {
        int rank = 1;
        for (Object u : call.users().values()) {
            JSONObject p = u == user ? null : progress((JSONObject) u, "special").getJSONObject(d.getString("no"));
            if (p != null && p.getIntValue("score") > score) rank++;
        }
        progress(user, "special").put(d.getString("no"), Call.obj("status", 1, "score", String.valueOf(score),
                "ranking", String.valueOf(rank), "answer_number", answered, "answer_time", d.getIntValue("time")));
    }

    private static String progressKey(JSONObject d) {
        String type = d.getString("type");
        String item = d.getString("item_no") == null ? "" : d.getString("item_no");
        // A special exam's paper is kept where its cover looks for it: exam.<no>_<qv_no>.
        if ("special".equals(type)) return "exam." + d.getString("no") + "_" + item;
        if ("qv".equals(type)) return "qv." + item + "_" + d.getString("no");
        if ("wrong".equals(type)) return "wrong." + d.getString("mode") + "_" + item + "_" + d.getString("no") + "_" + d.getString("consolidate");
        return type + "." + d.getString("no");
    }

    // ---- state ----

    interface UserCall {
        void run(JSONObject user);
    }

    private static void signedIn(Call call, UserCall body) {
        JSONObject user = call.user();
        if (user == null) {
            call.fail("请先登录");
        } else {
            body.run(user);
        }
    }

    private static JSONObject dp(JSONObject user) {
        JSONObject dp = user.getJSONObject("dp");
        if (dp == null) user.put("dp", dp = new JSONObject());
        return dp;
    }

    private static JSONObject progress(JSONObject user, String kind) {
        JSONObject all = dp(user).getJSONObject("progress");
        if (all == null) dp(user).put("progress", all = new JSONObject());
        JSONObject p = all.getJSONObject(kind);
        if (p == null) all.put(kind, p = new JSONObject());
        return p;
    }

    /** The user's records that are not in the app's pool (saved answers, counters). */
    private static JSONObject state(JSONObject user, String name) {
        JSONObject ex = user.getJSONObject("exercise");
        if (ex == null) user.put("exercise", ex = new JSONObject());
        JSONObject s = ex.getJSONObject(name);
        if (s == null) ex.put(name, s = new JSONObject());
        return s;
    }

    /** The wrong-question book: qid -> {point, from (qv progress key), consolidated}. */
    private static JSONObject wrongs(JSONObject user) {
        return state(user, "wrongs");
    }

    private static JSONArray favorites(JSONObject user) {
        JSONObject ex = state(user, "seq");
        JSONArray list = user.getJSONObject("exercise").getJSONArray("favorites");
        if (list == null) user.getJSONObject("exercise").put("favorites", list = new JSONArray());
        return list;
    }

    private static JSONObject bank(Call call, String name) {
        return call.backend.db.getJSONObject("exercise").getJSONObject(name);
    }

    private static JSONObject question(Call call, String id) {
        return id == null ? null : bank(call, "questions").getJSONObject(id);
    }

    private static JSONArray notes(Call call) {
        return call.backend.db.getJSONObject("exercise").getJSONArray("notes");
    }

    private static JSONObject findNote(Call call, String id) {
        for (Object o : notes(call)) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        return null;
    }

    /** A note as the app shows it: the writer's name and picture, likes, and whether it is the caller's. */
    private static JSONObject note(Call call, JSONObject user, JSONObject n) {
        JSONObject writer = call.users().getJSONObject(n.getString("user"));
        JSONObject profile = writer == null ? null : dp(writer).getJSONObject("profile");
        JSONArray by = n.getJSONArray("praised_by");
        return Call.obj("id", n.getString("id"), "qid", n.getString("qid"),
                "self", user.getString("id").equals(n.getString("user")),
                "nickname", profile == null ? n.getString("nickname") : profile.getString("nickname"),
                "portrait", profile == null ? "" : profile.getString("icon"),
                "praise", by.size(), "_praised", by.contains(user.getString("id")) ? 1 : 0,
                "content", n.getString("content"), "addtime", n.getString("addtime"));
    }

    interface Row {
        JSONObject of(JSONObject item);
    }

    /** Up to PAGE rows after the one with id lastId (from the start when it is empty). */
    private static JSONArray page(List<Object> rows, String lastId, Row row) {
        int from = 0;
        if (lastId != null && !lastId.isEmpty()) {
            for (int i = 0; i < rows.size(); i++) {
                if (lastId.equals(((JSONObject) rows.get(i)).getString("id"))) from = i + 1;
            }
        }
        JSONArray out = new JSONArray();
        for (int i = from; i < rows.size() && out.size() < PAGE; i++) out.add(row.of((JSONObject) rows.get(i)));
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
