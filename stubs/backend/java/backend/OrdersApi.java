// Part of the backend stand-in: the "orders" area. My orders (user_order/*), my coupons (using
// one, exchanging a code; the list lives in the user's data pool as p.user.coupon) and the
// promoter pages (factor/*: the promoter's team of members and sub-promoters, income records).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrdersApi implements Backend.Api {
    static final int PAGE_SIZE = 10;

    @Override
    public void register(Backend backend) {
        backend.on("user_order/listData", call -> {
            JSONObject user = signedIn(call);
            if (user == null) return;
            JSONArray rows = new JSONArray();
            for (Object o : page(orders(user), call.data.getIntValue("page"))) {
                JSONObject order = (JSONObject) o;
                JSONArray products = new JSONArray();
                int number = 0;
                for (Object p : order.getJSONArray("products")) {
                    JSONObject product = (JSONObject) p;
                    products.add(Call.obj("img", product.get("img"), "name", product.get("name"), "type", product.get("type")));
                    number += product.getIntValue("number");
                }
                rows.add(Call.obj("id", order.get("id"), "no", order.get("no"), "number", String.valueOf(number),
                        "amount", order.get("amount"), "status", order.get("status"),
                        "status_name", statusName(order.getIntValue("status")), "products", products));
            }
            call.ok(Call.obj("data", rows));
        });
        backend.on("user_order/detail", call -> {
            JSONObject user = signedIn(call);
            if (user == null) return;
            for (Object o : orders(user)) {
                JSONObject order = (JSONObject) o;
                if (order.getString("id").equals(call.str("id"))) {
                    JSONObject data = (JSONObject) order.clone();
                    data.put("status_name", statusName(order.getIntValue("status")));
                    call.ok(Call.obj("data", data));
                    return;
                }
            }
            call.fail("订单不存在");
        });

        backend.on("coupon/useCoupon", call -> {
            JSONObject user = signedIn(call);
            if (user == null) return;
            JSONObject coupon = find(coupons(user), "id", call.str("id"));
            if (coupon == null) {
                call.fail("优惠券不存在");
            } else if (!"0".equals(coupon.getString("used")) || coupon.getLongValue("pd_to") * 1000 <= System.currentTimeMillis()) {
                call.fail("该优惠券已失效");
            } else if (!"exp".equals(coupon.getString("type"))) {
                call.fail("该优惠券请在购买时使用");
            } else {
                coupon.put("used", "1");
                coupon.put("used_time", String.valueOf(System.currentTimeMillis() / 1000));
                call.dp("p.user.coupon", coupons(user)).ok(Call.obj("msg", "使用成功"));
            }
        });
        // A code gives its coupon once to each user; the coupon runs for the code's days from now.
        backend.on("coupon/exchange", call -> {
            JSONObject user = signedIn(call);
            if (user == null) return;
            String code = call.str("code") == null ? "" : call.str("code").trim().toUpperCase(Locale.ROOT);
            JSONObject entry = call.backend.db.getJSONObject("coupon_codes").getJSONObject(code);
            if (entry == null) {
                call.fail("兑换码无效");
                return;
            }
            JSONArray by = entry.getJSONArray("exchanged_by");
            if (by == null) entry.put("exchanged_by", by = new JSONArray());
            String uid = uid(call, user);
            if (by.contains(uid)) {
                call.fail("该兑换码已兑换");
                return;
            }
            by.add(uid);
            long now = System.currentTimeMillis() / 1000;
            JSONObject coupon = (JSONObject) entry.getJSONObject("coupon").clone();
            coupon.put("id", "c" + nextId(call.backend, "coupon"));
            coupon.put("used", "0");
            coupon.put("pd_from", String.valueOf(now));
            coupon.put("pd_to", String.valueOf(now + entry.getLongValue("days") * 86400));
            coupons(user).add(coupon);
            call.dp("p.user.coupon", coupons(user)).ok(Call.obj("msg", "兑换成功，获得" + coupon.getString("name")));
        });

        backend.on("factor/info", call -> {
            JSONObject user = promoter(call);
            if (user == null) return;
            String uid = uid(call, user);
            double month = 0, total = 0;
            String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
            for (Object o : records(call.backend)) {
                JSONObject r = (JSONObject) o;
                if (!uid.equals(r.getString("promoter"))) continue;
                total += r.getDoubleValue("money");
                if (r.getString("time").startsWith(thisMonth)) month += r.getDoubleValue("money");
            }
            call.ok(Call.obj("data", Call.obj("number", String.valueOf(teamOf(call.backend, uid).size()),
                    "month", money(month), "total", money(total))));
        });
        // type "my": my team; type "record": my income; fid: the team of one of my sub-promoters.
        backend.on("factor/lists", call -> {
            JSONObject user = promoter(call);
            if (user == null) return;
            String uid = uid(call, user);
            int page = call.data.getIntValue("page");
            JSONArray rows = new JSONArray();
            if ("record".equals(call.str("type"))) {
                List<Object> mine = new ArrayList<>();
                for (Object o : records(call.backend)) {
                    if (uid.equals(((JSONObject) o).getString("promoter"))) mine.add(o);
                }
                mine.sort((a, b) -> ((JSONObject) b).getString("time").compareTo(((JSONObject) a).getString("time")));
                for (Object o : page(mine, page)) {
                    JSONObject r = (JSONObject) o;
                    rows.add(Call.obj("description", r.get("description"), "no", r.get("no"), "nickname", r.get("nickname"),
                            "money", r.get("money"), "time", r.get("time")));
                }
            } else {
                String of = uid;
                if (call.str("fid") != null) {
                    JSONObject sub = find(people(call.backend), "id", call.str("fid"));
                    if (sub == null || !"1".equals(sub.getString("role")) || !uid.equals(sub.getString("parent"))) {
                        call.fail("推广员不存在");
                        return;
                    }
                    of = sub.getString("id");
                }
                for (Object o : page(teamOf(call.backend, of), page)) rows.add(row(call.backend, (JSONObject) o));
            }
            call.ok(Call.obj("data", rows));
        });
        backend.on("factor/add", call -> {
            JSONObject user = promoter(call);
            if (user == null) return;
            String name = call.str("name") == null ? "" : call.str("name").trim();
            String mobile = call.str("mobile") == null ? "" : call.str("mobile").trim();
            String scale = call.str("scale") == null ? "" : call.str("scale").trim();
            if (user.getJSONObject("dp").getJSONObject("factor").getIntValue("level") != 1) {
                call.fail("只有一级推广员可以添加下级");
            } else if (name.isEmpty()) {
                call.fail("请填写姓名");
            } else if (!mobile.matches("1\\d{10}")) {
                call.fail("手机号码格式不正确");
            } else if (!scale.matches("\\d{1,3}") || Integer.parseInt(scale) < 1 || Integer.parseInt(scale) > 100) {
                call.fail("提成比应为1到100之间的整数");
            } else {
                for (Object o : people(call.backend)) {
                    JSONObject p = (JSONObject) o;
                    if (mobile.equals(p.getString("mobile")) && "1".equals(p.getString("role"))) {
                        call.fail("该手机号码已是推广员");
                        return;
                    }
                }
                people(call.backend).add(Call.obj("id", "f" + nextId(call.backend, "factor"), "nickname", name,
                        "mobile", mobile, "portrait", "", "parent", uid(call, user), "role", "1",
                        "scale", scale, "amount", "0"));
                call.ok(Call.obj("msg", "添加成功"));
            }
        });
        // Revoking keeps the person and their members in my team, as plain members.
        backend.on("factor/del", call -> {
            JSONObject user = promoter(call);
            if (user == null) return;
            String uid = uid(call, user);
            JSONObject sub = find(people(call.backend), "id", call.str("id"));
            if (sub == null || !"1".equals(sub.getString("role")) || !uid.equals(sub.getString("parent"))) {
                call.fail("推广员不存在");
                return;
            }
            for (Object o : teamOf(call.backend, sub.getString("id"))) ((JSONObject) o).put("parent", uid);
            sub.put("role", "0");
            sub.remove("scale");
            call.ok(Call.obj("msg", "已取消推广资格"));
        });
    }

    /** The user's id: the key of its record in users. */
    private static String uid(Call call, JSONObject user) {
        for (String id : call.users().keySet()) {
            if (call.users().get(id) == user) return id;
        }
        return null;
    }

    private static JSONObject signedIn(Call call) {
        JSONObject user = call.user();
        if (user == null) call.fail("请先登录");
        return user;
    }

    /** The signed-in user when a promoter (p.user.factor), else the call fails. */
    private static JSONObject promoter(Call call) {
        JSONObject user = signedIn(call);
        if (user == null) return null;
        JSONObject dp = user.getJSONObject("dp");
        if (dp == null || dp.getJSONObject("factor") == null) {
            call.fail("您还不是推广员");
            return null;
        }
        return user;
    }

    private static String statusName(int status) {
        return status == 1 ? "已完成" : status == 2 ? "已发货" : "待发货";
    }

    /** The user's orders, newest first. */
    private static List<Object> orders(JSONObject user) {
        JSONArray orders = user.getJSONArray("orders");
        List<Object> list = new ArrayList<>(orders == null ? new JSONArray() : orders);
        list.sort((a, b) -> ((JSONObject) b).getString("created").compareTo(((JSONObject) a).getString("created")));
        return list;
    }

    private static JSONArray coupons(JSONObject user) {
        JSONObject dp = user.getJSONObject("dp");
        if (dp == null) user.put("dp", dp = new JSONObject());
        JSONArray coupons = dp.getJSONArray("coupon");
        if (coupons == null) dp.put("coupon", coupons = new JSONArray());
        return coupons;
    }

    private static JSONArray people(Backend backend) {
        return backend.db.getJSONObject("factor").getJSONArray("people");
    }

    private static JSONArray records(Backend backend) {
        return backend.db.getJSONObject("factor").getJSONArray("records");
    }

    /** Those the promoter (a user id or a sub-promoter's id) brought in: sub-promoters first. */
    private static List<Object> teamOf(Backend backend, String promoter) {
        List<Object> team = new ArrayList<>();
        for (Object o : people(backend)) {
            if (promoter.equals(((JSONObject) o).getString("parent"))) team.add(o);
        }
        team.sort((a, b) -> ((JSONObject) b).getString("role").compareTo(((JSONObject) a).getString("role")));
        return team;
    }

    /** A team row: a sub-promoter counts its members and adds their spending to its own. */
    private static JSONObject row(Backend backend, JSONObject person) {
        boolean sub = "1".equals(person.getString("role"));
        double amount = person.getDoubleValue("amount");
        List<Object> team = sub ? teamOf(backend, person.getString("id")) : new ArrayList<>();
        for (Object o : team) amount += ((JSONObject) o).getDoubleValue("amount");
        return Call.obj("id", person.get("id"), "nickname", person.get("nickname"), "fid", sub ? person.get("id") : "",
                "mobile", person.get("mobile"), "portrait", person.get("portrait"), "role", sub ? "1" : "0",
                "number", String.valueOf(team.size()), "scale", sub ? person.getString("scale") + "%" : "",
                "amount", money(amount));
    }

    private static List<Object> page(List<Object> all, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (Object o : list) {
            if (o instanceof JSONObject && value != null && value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    private static long nextId(Backend backend, String kind) {
        JSONObject seq = backend.db.getJSONObject("seq");
        if (seq == null) backend.db.put("seq", seq = new JSONObject());
        long next = seq.getLongValue(kind) + 1;
        seq.put(kind, next);
        return next;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
