// Part of the backend stand-in: the course area. Catalogues of the courses (db.course.source),
// live lessons, getting a course (free, shared, member), group buys (db.course.mixed), favorites,
// coupons of a product (db.course.coupons) and the news (db.course.news); the user's data goes
// to the app as p.user.* entries.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class CourseApi implements Backend.Api {
    static final int NEWS_PAGE = 10;

    @Override
    public void register(Backend backend) {
        // The live lessons of every course, for the courses tab.
        backend.on("course_list/livingCourse", call -> {
            JSONArray live = new JSONArray();
            JSONObject products = call.backend.db.getJSONObject("p").getJSONObject("product");
            for (Map.Entry<String, Object> e : source(call).entrySet()) {
                JSONObject product = products.getJSONObject(e.getKey());
                for (Object o : lessons((JSONArray) e.getValue())) {
                    JSONObject lesson = (JSONObject) o;
                    if ("live".equals(lesson.getString("type")) && product != null) {
                        live.add(Call.obj("no", e.getKey(), "id", lesson.getString("no"), "name", lesson.getString("name"),
                                "img", product.getString("img"), "time", lesson.getString("time"), "live_status", lesson.getString("live_status")));
                    }
                }
            }
            call.ok(Call.obj("data", live));
        });
        // The catalogue; "buy" (not owned) leaves out the addresses of what is not free.
        backend.on("course/sourceList", call -> {
            JSONArray list = source(call).getJSONArray(call.str("no"));
            if (list == null) {
                call.fail("课程不存在");
                return;
            }
            JSONArray out = (JSONArray) JSONArray.parse(list.toJSONString());
            if (!"detail".equals(call.str("type"))) {
                for (Object o : lessons(out)) {
                    JSONObject lesson = (JSONObject) o;
                    if (lesson.getIntValue("is_free") != 1) lesson.remove("url");
                }
            }
            call.ok(Call.obj("data", out));
        });
        backend.on("course/addVirtual", call -> {
            JSONObject product = product(call, call.str("no"));
            JSONObject user = call.user();
            if (user == null) call.fail("请先登录");
            else if (product == null) call.fail("课程不存在");
            else if (!"free".equals(product.getString("usability"))) call.fail("该课程需购买后学习");
            else addGoods(call, user, product);
        });
        backend.on("course/addVirtualIdentity", call -> {
            JSONObject product = product(call, call.str("no"));
            JSONObject user = call.user();
            if (user == null) call.fail("请先登录");
            else if (product == null) call.fail("课程不存在");
            else if (!"identity".equals(product.getString("usability"))
                    || !hasGoods(user, "identity", product.getString("associated_no"))) call.fail("请先开通会员");
            else addGoods(call, user, product);
        });
        backend.on("share/unlock", call -> {
            JSONObject product = product(call, call.str("no"));
            JSONObject user = call.user();
            if (user == null) call.fail("请先登录");
            else if (product == null) call.fail("课程不存在");
            else if (!"share".equals(product.getString("usability"))) call.fail("该课程不能分享解锁");
            else addGoods(call, user, product);
        });
        // The open groups of a product's group-buy case, and the user's own group.
        backend.on("course/mixedList", call -> {
            JSONObject user = call.user();
            String self = "";
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Object> e : mixed(call).entrySet()) {
                JSONObject group = (JSONObject) e.getValue();
                if (!call.str("no").equals(group.getString("no"))) continue;
                JSONArray members = group.getJSONArray("members");
                if (user != null && memberOf(members, call.backend.sessions.get(call.token))) self = e.getKey();
                if (members.size() < group.getIntValue("people")) {
                    JSONObject starter = members.getJSONObject(0);
                    list.add(Call.obj("key", e.getKey(), "nickname", starter.getString("nickname"),
                            "portrait", starter.getString("portrait"), "number", members.size()));
                }
            }
            call.ok(Call.obj("selfmixed", self, "list", list));
        });
        backend.on("course/mixedInfo", call -> {
            JSONObject group = mixed(call).getJSONObject(call.str("key"));
            if (group == null) call.fail("拼团不存在");
            else call.ok(Call.obj("no", group.getString("no"), "people", group.getIntValue("people"), "members", group.getJSONArray("members")));
        });
        // Favorite on or off.
        backend.on("favorite/collect", call -> {
            JSONObject user = call.user();
            JSONObject product = product(call, call.str("no"));
            if (user == null) {
                call.fail("请先登录");
                return;
            }
            if (product == null) {
                call.fail("商品不存在");
                return;
            }
            String type = product.getString("type");
            JSONArray list = list(user, "favorite", type);
            boolean removed = list.removeIf(o -> call.str("no").equals(((JSONObject) o).getString("no")));
            if (!removed) list.add(Call.obj("no", call.str("no"), "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
            call.dp("p.user.favorite." + type, list).ok(Call.obj("collect", removed ? 0 : 1));
        });
        // Which of the coupons can still be claimed (by the signed-in user).
        backend.on("coupon/canGetCoupon", call -> {
            JSONArray out = new JSONArray();
            JSONArray ids = call.data.getJSONArray("coupons");
            JSONObject user = call.user();
            for (int i = 0; ids != null && i < ids.size(); i++) {
                JSONObject coupon = coupons(call).getJSONObject(ids.getString(i));
                if (coupon != null && (user == null || !claimed(user, coupon.getString("id")))) out.add(coupon);
            }
            call.ok(Call.obj("data", out));
        });
        backend.on("coupon/getCoupon", call -> {
            JSONObject user = call.user();
            JSONObject coupon = coupons(call).getJSONObject(call.str("id"));
            if (user == null) call.fail("请先登录");
            else if (coupon == null) call.fail("优惠券不存在");
            else if (claimed(user, coupon.getString("id"))) call.fail("已领取过该优惠券");
            else {
                JSONObject own = (JSONObject) coupon.clone();
                long now = System.currentTimeMillis() / 1000;
                own.put("used", "0");
                own.put("pd_from", String.valueOf(now));
                own.put("pd_to", String.valueOf(now + 30L * 24 * 3600));
                JSONArray mine = userDp(user).getJSONArray("coupon");
                if (mine == null) userDp(user).put("coupon", mine = new JSONArray());
                mine.add(own);
                call.dp("p.user.coupon", mine).ok(own);
            }
        });
        // My courses (the course tab's cmd): the courses the user of the session owns, each opening its page.
        backend.page("mycourse", query -> {
            String id = backend.sessions.get(query.get("token"));
            JSONObject user = id == null ? null : backend.db.getJSONObject("users").getJSONObject(id);
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的课程</title></head><body><ul>");
            if (user == null) return html.append("</ul><p>请先登录</p></body></html>").toString();
            for (Object o : list(user, "virtual_goods", "course")) {
                JSONObject p = backend.db.getJSONObject("p").getJSONObject("product").getJSONObject(((JSONObject) o).getString("key"));
                if (p != null) html.append("<li><a href=\"openUnit://course?no=").append(p.getString("no")).append("&jump=1\">").append(p.getString("name")).append("</a></li>");
            }
            return html.append("</ul></body></html>").toString();
        });
        // The news of a category, NEWS_PAGE a page, newest first.
        backend.on("news/listInfo", call -> {
            JSONArray page = new JSONArray();
            int from = (Math.max(call.data.getIntValue("page"), 1) - 1) * NEWS_PAGE;
            int n = 0;
            for (Object o : call.backend.db.getJSONObject("course").getJSONArray("news")) {
                JSONObject item = (JSONObject) o;
                if (!call.str("gid").equals(item.getString("gid"))) continue;
                if (n >= from && n < from + NEWS_PAGE) page.add(item);
                n++;
            }
            call.ok(Call.obj("data", page));
        });
    }

    private static JSONObject source(Call call) {
        return call.backend.db.getJSONObject("course").getJSONObject("source");
    }

    private static JSONObject mixed(Call call) {
        return call.backend.db.getJSONObject("course").getJSONObject("mixed");
    }

    private static JSONObject coupons(Call call) {
        return call.backend.db.getJSONObject("course").getJSONObject("coupons");
    }

    private static JSONObject product(Call call, String no) {
        return no == null ? null : call.backend.db.getJSONObject("p").getJSONObject("product").getJSONObject(no);
    }

    /** The lessons of a catalogue: items and the children of groups. */
    private static JSONArray lessons(JSONArray list) {
        JSONArray out = new JSONArray();
        for (Object o : list) {
            JSONObject item = (JSONObject) o;
            if (item.getIntValue("group") == 1 && item.getJSONArray("child") != null) out.addAll(item.getJSONArray("child"));
            else out.add(item);
        }
        return out;
    }

    private static boolean memberOf(JSONArray members, String userId) {
        for (Object m : members) if (userId != null && userId.equals(((JSONObject) m).getString("id"))) return true;
        return false;
    }

    static JSONObject userDp(JSONObject user) {
        JSONObject dp = user.getJSONObject("dp");
        if (dp == null) user.put("dp", dp = new JSONObject());
        return dp;
    }

    /** The user's list dp.<group>.<key>, made when missing. */
    static JSONArray list(JSONObject user, String group, String key) {
        JSONObject g = userDp(user).getJSONObject(group);
        if (g == null) userDp(user).put(group, g = new JSONObject());
        JSONArray list = g.getJSONArray(key);
        if (list == null) g.put(key, list = new JSONArray());
        return list;
    }

    static boolean hasGoods(JSONObject user, String type, String no) {
        for (Object o : list(user, "virtual_goods", type)) if (((JSONObject) o).getString("key").equals(no)) return true;
        return false;
    }

    private static boolean claimed(JSONObject user, String couponId) {
        JSONArray mine = userDp(user).getJSONArray("coupon");
        for (int i = 0; mine != null && i < mine.size(); i++) {
            if (couponId.equals(mine.getJSONObject(i).getString("id"))) return true;
        }
        return false;
    }

    /** The product joins the user's virtual goods of its type. */
    private static void addGoods(Call call, JSONObject user, JSONObject product) {
        String type = product.getString("type");
        JSONArray goods = list(user, "virtual_goods", type);
        if (!hasGoods(user, type, product.getString("no"))) {
            goods.add(Call.obj("key", product.getString("no"), "addtime", String.valueOf(System.currentTimeMillis() / 1000)));
        }
        call.dp("p.user.virtual_goods." + type, goods).ok(null);
    }
}
