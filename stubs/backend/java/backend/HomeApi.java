// Part of the backend stand-in: the home area. Choosing the subject group and unlocking a knowledge
// point by sharing.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class HomeApi implements Backend.Api {

    @Override
    public void register(Backend backend) {
        backend.on("subjectgroup/submit", call -> {
            JSONObject user = call.user();
            if (user == null) {
                call.fail("请先登录");
                return;
            }
            String sg = call.str("sg_key");
            if (!subjectGroupExists(call.backend.db, sg)) {
                call.fail("专业不存在");
                return;
            }
            userDp(user, "profile").put("subjectgroup", sg);
            call.dp("p.user.profile.subjectgroup", sg).ok(Call.obj("sg_key", sg));
        });

        backend.on("share/point_unlock", call -> {
            JSONObject user = call.user();
            if (user == null) {
                call.fail("请先登录");
                return;
            }
            String no = call.str("no");
            JSONObject point = findPoint(call.backend.db, no);
            if (point == null) {
                call.fail("知识点不存在");
                return;
            }
            JSONObject unlock = userDp(user, "unlock");
            JSONObject points = unlock.getJSONObject("point");
            if (points == null) unlock.put("point", points = new JSONObject());
            points.put(no, "1");
            call.dp("p.user.unlock.point." + no, "1").ok(Call.obj("no", no));
        });
    }

    static JSONObject userDp(JSONObject user, String key) {
        JSONObject dp = user.getJSONObject("dp");
        if (dp == null) user.put("dp", dp = new JSONObject());
        JSONObject part = dp.getJSONObject(key);
        if (part == null) dp.put(key, part = new JSONObject());
        return part;
    }

    static boolean subjectGroupExists(JSONObject db, String sg) {
        JSONObject groups = db.getJSONObject("p").getJSONObject("subject_group");
        return sg != null && groups != null && groups.containsKey(sg);
    }

    /** The knowledge point with this key, of any subject. */
    static JSONObject findPoint(JSONObject db, String no) {
        JSONObject bySubject = db.getJSONObject("p").getJSONObject("point");
        if (bySubject == null || no == null) return null;
        for (String subject : bySubject.keySet()) {
            JSONArray points = bySubject.getJSONArray(subject);
            for (int i = 0; i < points.size(); i++) {
                if (no.equals(points.getJSONObject(i).getString("key"))) return points.getJSONObject(i);
            }
        }
        return null;
    }
}
