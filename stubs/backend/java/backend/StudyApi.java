// Part of the backend stand-in: lessons and downloads. study/baseInfo answers a lesson with its
// stream on this server and the position last reported for it (submit_look_time);
// download/listData answers a course's videos the user may watch, each downloadable from Backend.downloadUrl().
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class StudyApi implements Backend.Api {

    @Override
    public void register(Backend backend) {
        backend.on("study/baseInfo", call -> {
            JSONObject lesson = call.backend.db.getJSONObject("lessons").getJSONObject(call.str("id"));
            if (lesson == null) {
                call.fail("课时不存在");
                return;
            }
            JSONObject base = Call.obj("id", call.str("id"), "name", lesson.getString("name"),
                    "url", file(call, lesson.getString("file")), "sd_url", file(call, lesson.getString("file")),
                    "img", lesson.getString("img"), "process", times(call).getIntValue(call.str("id")));
            JSONArray label = new JSONArray();
            for (Object l : lesson.getJSONArray("label")) label.add(((JSONObject) l).toJSONString());
            call.ok(Call.obj("data", Call.obj("base", base, "label", label)));
        });
        backend.on("submit/submit_look_time", call -> {
            JSONObject datas = call.data.getJSONObject("datas");
            for (String id : datas.keySet()) times(call).put(id, datas.getJSONObject(id).getIntValue("times"));
        });
        backend.on("download/listData", call -> {
            JSONArray items = call.backend.db.getJSONObject("downloads").getJSONArray(call.str("no"));
            if (items == null) {
                call.fail("课程不存在");
                return;
            }
            // Only what the user may watch: the free lessons, or all of a course the user owns.
            JSONObject user = call.user();
            boolean owned = user != null && CourseApi.hasGoods(user, "course", call.str("no"));
            JSONArray list = new JSONArray();
            for (Object o : items) if ((o = withUrl(call, (JSONObject) o, owned)) != null) list.add(o);
            call.ok(Call.obj("data", list));
        });
    }

    /** The positions reported by the caller (the user, or the install when signed out). */
    private static JSONObject times(Call call) {
        JSONObject user = call.user();
        String who = user != null ? user.getString("id") : call.device;
        JSONObject all = call.backend.db.getJSONObject("look_times");
        if (!all.containsKey(who)) all.put(who, new JSONObject());
        return all.getJSONObject(who);
    }

    private static String file(Call call, String name) {
        return name == null ? null : call.backend.url() + "files/" + name;
    }

    /** The item with its address, or null when the user may not watch it (a locked lesson, a group of such). */
    private static JSONObject withUrl(Call call, JSONObject item, boolean owned) {
        if (!owned && item.getIntValue("group") == 0 && item.getIntValue("is_free") != 1) return null;
        JSONObject copy = (JSONObject) item.clone();
        if (copy.containsKey("file")) copy.put("url", call.backend.downloadUrl() + copy.getString("file"));
        JSONArray child = copy.getJSONArray("child");
        if (child != null) {
            JSONArray c = new JSONArray();
            for (Object o : child) if ((o = withUrl(call, (JSONObject) o, owned)) != null) c.add(o);
            if (c.isEmpty()) return null;
            copy.put("child", c);
        }
        return copy;
    }
}
