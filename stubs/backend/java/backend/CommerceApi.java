// Part of the backend stand-in: the store and the purchase path (area "commerce"). The store
// catalogue is p.stores and the p.product entries with store categories (st_id); each user's cart,
// addresses, balance, coupons and owned goods live in the user's dp. Orders are kept in
// commerce.orders: a purchase paid from the balance (or free) is done at once; one that needs
// Alipay or WeChat stays unpaid until the payment is marked in the order (only test code does
// that here: no payment provider can be reached), and check_pay_result then completes it.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommerceApi implements Backend.Api {

    @Override
    public void register(Backend backend) {
        backend.on("unit/user_transaction", this::unit);
        backend.on("user_transaction/buy", this::buy);
        backend.on("user_transaction/prepared_pay", this::preparePay);
        backend.on("user_transaction/check_pay_result", this::checkPayResult);
        backend.on("address/save_add", this::saveAddress);
        backend.on("address/del_address", this::deleteAddress);
        backend.on("cart/add", this::addToCart);
        backend.on("cart/remove", this::removeFromCart);
        backend.on("stores/search", this::search);
    }

    // ---- the checkout and the recharge page

    private void unit(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            call.ok(Call.obj("cmds", "openUnit://portal"));
            return;
        }
        JSONObject texts = commerce(call).getJSONObject("texts");
        if ("recharge".equals(call.str("action"))) {
            JSONObject page = (JSONObject) texts.getJSONObject("recharge").clone();
            page.put("pay_method", payMethod());
            call.ok(page);
            return;
        }
        Quote q = quote(call, user);
        if (q == null) return;
        JSONObject page = new JSONObject(true);
        page.put("topbar", Call.obj("title", texts.getString("checkout_title")));
        if (q.physical) page.put("address", Call.obj("label", "请选择收货地址", "cmd", "openUnit://address"));
        page.put("coupons", q.usable);
        JSONObject products = new JSONObject(true);
        products.put("lable", "商品信息");
        JSONArray list = new JSONArray();
        for (Object o : q.items) {
            JSONObject item = (JSONObject) o;
            list.add(Call.obj("label", item.getString("name"), "number", "x" + item.getIntValue("number"),
                    "img", item.getString("img"), "amount", item.getString("amount")));
        }
        products.put("list", list);
        products.put("total", Call.obj("type", "total", "text", "商品总额", "amount", money(q.total)));
        products.put("cost_coupons", Call.obj("type", "coupon", "text", "优惠券", "amount", money(q.couponOff),
                "number", q.chosen.isEmpty() ? q.usable.size() + "张可用" : "已选" + q.chosen.size() + "张"));
        products.put("cost_balance", Call.obj("type", "balance", "text", "余额抵扣", "amount", money(q.balanceUse)));
        products.put("cost_payment", Call.obj("type", "payment", "text", "合计：", "amount", money(q.pay),
                "number", "共" + q.count + "件"));
        page.put("products", products);
        if (q.pay.signum() > 0) page.put("pay_method", payMethod());
        page.put("parameters", q.pay.signum() > 0 ? "0" : "1");
        page.put("pay_btn", Call.obj("label", q.pay.signum() > 0 ? "立即支付" : "确认购买"));
        page.put("explanation", texts.getJSONObject("explanation"));
        page.put("result", Call.obj("cmd", "openUnit://user_order"));
        if ("mixed".equals(q.caseType)) {
            page.put("case_type", "mixed");
            page.put("case_people", q.casePeople);
            page.put("case_endtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                    .format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)));
        }
        call.ok(page);
    }

    private static JSONObject payMethod() {
        return Call.obj("lable", "支付方式", "pay_type", Call.arr(
                Call.obj("name", "支付宝", "type", "alipay", "default", 1),
                Call.obj("name", "微信支付", "type", "weixin", "default", 0)));
    }

    // ---- buying

    /** A purchase that needs no outside payment: free, or covered by coupons and the balance. */
    private void buy(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            call.fail("请先登录");
            return;
        }
        Quote q = quote(call, user);
        if (q == null) return;
        if (q.pay.signum() > 0) {
            call.fail("余额不足，请选择在线支付");
            return;
        }
        if (q.physical && call.data.getJSONObject("address_data") == null) {
            call.fail("请选择收货地址");
            return;
        }
        JSONObject order = newOrder(call, user, "transaction", q);
        complete(call, user, order);
        call.dp("p.user", dp(user)).ok(Call.obj("data", result(order)));
    }

    /** Makes the order, unpaid, and the payment request for Alipay or WeChat. */
    private void preparePay(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            call.fail("请先登录");
            return;
        }
        String method = call.str("paymentmethod");
        if (!"alipay".equals(method) && !"weixin".equals(method)) {
            call.fail("不支持的支付方式");
            return;
        }
        JSONObject order;
        if ("recharge".equals(call.str("reason"))) {
            BigDecimal amount = number(call.str("amount"));
            if (amount.signum() <= 0) {
                call.fail("请输入充值金额");
                return;
            }
            order = newOrder(call, user, "recharge", null);
            order.put("amount", money(amount));
            order.put("pay", money(amount));
        } else {
            Quote q = quote(call, user);
            if (q == null) return;
            if (q.physical && call.data.getJSONObject("address_data") == null) {
                call.fail("请选择收货地址");
                return;
            }
            order = newOrder(call, user, "transaction", q);
        }
        order.put("method", method);
        String no = order.getString("no");
        String createData;
        if ("alipay".equals(method)) {
            // Alipay's app payment expects an order string signed with the merchant's private key,
            // with out_trade_no and total_amount inside biz_content; this string has no sign and
            // puts them at the top level, so the Alipay SDK cannot start a real payment with it.
            createData = "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + no
                    + "&total_amount=" + order.getString("pay") + "&subject=" + no;
        } else {
            // A real WeChat Pay request needs a prepayid issued by WeChat's order API and a sign
            // computed over these fields with the merchant key; here the prepayid is built from
            // the order number and the sign is a fixed text, so WeChat would refuse the payment.
            createData = Call.obj("appid", "wx_stand_in", "partnerid", "stand-in", "prepayid", "wx" + no,
                    "package", "Sign=WXPay", "noncestr", Long.toHexString(System.nanoTime()),
                    "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in").toJSONString();
        }
        call.ok(Call.obj("id", order.getString("id"), "no", no, "create_data", createData));
    }

    /** status 1 with the result once the order is paid (completing it the first time), else 0. */
    private void checkPayResult(Call call) {
        JSONObject order = commerce(call).getJSONObject("orders").getJSONObject(call.str("no"));
        JSONObject user = call.user();
        if (order == null || user == null || call.users().get(order.getString("user")) != user) {
            call.fail("订单不存在");
            return;
        }
        if (order.getIntValue("status") != 1) {
            call.ok(Call.obj("status", 0));
            return;
        }
        if (!order.getBooleanValue("completed")) complete(call, user, order);
        call.dp("p.user", dp(user)).ok(Call.obj("status", 1, "data", result(order)));
    }

    private JSONObject newOrder(Call call, JSONObject user, String reason, Quote q) {
        JSONObject commerce = commerce(call);
        int seq = commerce.getIntValue("seq") + 1;
        commerce.put("seq", seq);
        JSONObject order = new JSONObject(true);
        order.put("id", String.valueOf(seq));
        order.put("no", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + seq);
        order.put("user", userId(call, user));
        order.put("reason", reason);
        order.put("status", 0);
        order.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        if (q != null) {
            order.put("amount", money(q.total.subtract(q.couponOff)));
            order.put("pay", money(q.pay));
            order.put("balance", money(q.balanceUse));
            order.put("coupons", q.chosen);
            order.put("products", q.items);
            order.put("address", call.data.getJSONObject("address_data"));
            order.put("extras", call.data.get("extras"));
        }
        commerce.getJSONObject("orders").put(order.getString("no"), order);
        return order;
    }

    /** Does the order's work: the balance, the coupons and the goods change hands. */
    private void complete(Call call, JSONObject user, JSONObject order) {
        JSONObject dp = dp(user);
        JSONObject profile = child(dp, "profile");
        BigDecimal balance = number(profile.getString("balance"));
        if ("recharge".equals(order.getString("reason"))) {
            profile.put("balance", money(balance.add(number(order.getString("pay")))));
        } else {
            profile.put("balance", money(balance.subtract(number(order.getString("balance")))));
            JSONArray used = order.getJSONArray("coupons");
            JSONArray coupons = dp.getJSONArray("coupon");
            for (int i = 0; coupons != null && i < coupons.size(); i++) {
                if (used.contains(coupons.getJSONObject(i).getString("id"))) coupons.getJSONObject(i).put("used", "1");
            }
            JSONObject goods = child(dp, "virtual_goods");
            for (Object o : order.getJSONArray("products")) {
                JSONObject item = (JSONObject) o;
                if ("goods".equals(item.getString("type"))) continue;
                JSONArray owned = goods.getJSONArray(item.getString("type"));
                if (owned == null) goods.put(item.getString("type"), owned = new JSONArray());
                boolean has = false;
                for (Object k : owned) has |= item.getString("no").equals(((JSONObject) k).getString("key"));
                if (!has) owned.add(Call.obj("key", item.getString("no")));
            }
        }
        order.put("status", 1);
        order.put("completed", true);
    }

    private static JSONObject result(JSONObject order) {
        return Call.obj("title", "recharge".equals(order.getString("reason")) ? "充值成功" : "购买成功",
                "no", order.getString("no"), "amount", order.getString("amount"));
    }

    /** The price of the products asked for, the coupons taken off, then the balance. */
    private static class Quote {
        JSONArray items = new JSONArray();
        JSONArray usable = new JSONArray();
        JSONArray chosen = new JSONArray();
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal couponOff = BigDecimal.ZERO;
        BigDecimal balanceUse = BigDecimal.ZERO;
        BigDecimal pay = BigDecimal.ZERO;
        boolean physical;
        int count;
        String caseType;
        int casePeople;
    }

    private Quote quote(Call call, JSONObject user) {
        Object raw = call.data.get("products");
        JSONArray asked = raw instanceof String ? JSON.parseArray((String) raw) : (JSONArray) raw;
        if (asked == null || asked.isEmpty()) {
            call.fail("请选择商品");
            return null;
        }
        Quote q = new Quote();
        JSONObject catalogue = call.backend.db.getJSONObject("p").getJSONObject("product");
        for (Object o : asked) {
            JSONObject a = (JSONObject) o;
            JSONObject product = catalogue.getJSONObject(a.getString("no"));
            if (product == null) {
                call.fail("商品不存在");
                return null;
            }
            JSONArray cases = product.getJSONArray("case_list");
            JSONObject chosenCase = cases == null || cases.isEmpty() ? null : cases.getJSONObject(0);
            for (int i = 0; cases != null && i < cases.size(); i++) {
                if (cases.getJSONObject(i).getString("id").equals(a.getString("case"))) chosenCase = cases.getJSONObject(i);
            }
            BigDecimal price = number(chosenCase == null ? null : chosenCase.getString("price"));
            int number = Math.max(1, a.getIntValue("count"));
            if (chosenCase != null && "mixed".equals(chosenCase.getString("type"))) {
                q.caseType = "mixed";
                q.casePeople = chosenCase.getIntValue("people");
            }
            q.items.add(Call.obj("no", product.getString("no"), "name", product.getString("name"),
                    "img", product.getString("img"), "type", product.getString("type"),
                    "number", number, "amount", money(price)));
            q.total = q.total.add(price.multiply(BigDecimal.valueOf(number)));
            q.count += number;
            q.physical |= "goods".equals(product.getString("type"));
        }
        JSONArray coupons = dp(user).getJSONArray("coupon");
        JSONArray wanted = call.data.getJSONArray("coupons");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; coupons != null && i < coupons.size(); i++) {
            JSONObject c = coupons.getJSONObject(i);
            boolean usable = "0".equals(c.getString("used")) && c.getLongValue("pd_to") > now
                    && ("cash".equals(c.getString("type")) || "discount".equals(c.getString("type")))
                    && number(c.getString("limit")).compareTo(q.total) <= 0;
            if (!usable) continue;
            q.usable.add(c);
            if (wanted == null || !wanted.contains(c.getString("id"))) continue;
            q.chosen.add(c.getString("id"));
            BigDecimal off = "cash".equals(c.getString("type")) ? number(c.getString("value"))
                    : q.total.multiply(BigDecimal.TEN.subtract(number(c.getString("value")))).divide(BigDecimal.TEN, 2, RoundingMode.HALF_UP);
            q.couponOff = q.couponOff.add(off);
        }
        q.couponOff = q.couponOff.min(q.total);
        BigDecimal due = q.total.subtract(q.couponOff);
        q.balanceUse = number(child(dp(user), "profile").getString("balance")).max(BigDecimal.ZERO).min(due);
        q.pay = due.subtract(q.balanceUse);
        return q;
    }

    // ---- addresses

    private void saveAddress(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            call.fail("请先登录");
            return;
        }
        for (String key : new String[]{"consignee", "phone", "text", "address"}) {
            if (call.str(key) == null || call.str(key).trim().isEmpty()) {
                call.fail("请填写完整的收货地址");
                return;
            }
        }
        JSONArray list = addresses(user);
        String id = call.str("id");
        JSONObject address = null;
        for (int i = 0; id != null && !id.isEmpty() && i < list.size(); i++) {
            if (id.equals(list.getJSONObject(i).getString("id"))) address = list.getJSONObject(i);
        }
        if (id != null && !id.isEmpty() && address == null) {
            call.fail("地址不存在");
            return;
        }
        if (address == null) {
            JSONObject commerce = commerce(call);
            int seq = commerce.getIntValue("seq") + 1;
            commerce.put("seq", seq);
            address = Call.obj("id", "a" + seq);
            list.add(address);
        }
        boolean isDefault = "1".equals(call.str("default"));
        if (isDefault) for (Object o : list) ((JSONObject) o).put("default", "0");
        for (String key : new String[]{"consignee", "phone", "text", "address"}) address.put(key, call.str(key));
        address.put("default", isDefault ? "1" : "0");
        call.dp("p.user.address", list).ok(Call.obj("id", address.getString("id")));
    }

    private void deleteAddress(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            call.fail("请先登录");
            return;
        }
        JSONArray list = addresses(user);
        boolean removed = list.removeIf(o -> ((JSONObject) o).getString("id").equals(call.str("id")));
        if (!removed) {
            call.fail("地址不存在");
            return;
        }
        call.dp("p.user.address", list).ok(null);
    }

    private static JSONArray addresses(JSONObject user) {
        JSONArray list = dp(user).getJSONArray("address");
        if (list == null) dp(user).put("address", list = new JSONArray());
        return list;
    }

    // ---- the cart and search

    private void addToCart(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            call.fail("请先登录");
            return;
        }
        if (call.backend.db.getJSONObject("p").getJSONObject("product").getJSONObject(call.str("no")) == null) {
            call.fail("商品不存在");
            return;
        }
        JSONArray cart = cart(user);
        int count = Math.max(1, call.data.getIntValue("count"));
        JSONObject line = null;
        for (Object o : cart) if (((JSONObject) o).getString("no").equals(call.str("no"))) line = (JSONObject) o;
        if (line == null) {
            cart.add(Call.obj("no", call.str("no"), "case", call.str("case"), "count", count));
        } else {
            line.put("count", line.getIntValue("count") + count);
        }
        call.dp("p.user.cart", cart).ok(null);
    }

    private void removeFromCart(Call call) {
        JSONObject user = call.user();
        if (user == null) {
            call.fail("请先登录");
            return;
        }
        JSONArray nos = call.data.getJSONArray("nos");
        JSONArray cart = cart(user);
        cart.removeIf(o -> nos != null && nos.contains(((JSONObject) o).getString("no")));
        call.dp("p.user.cart", cart).ok(null);
    }

    private static JSONArray cart(JSONObject user) {
        JSONArray cart = dp(user).getJSONArray("cart");
        if (cart == null) dp(user).put("cart", cart = new JSONArray());
        return cart;
    }

    private void search(Call call) {
        String keyword = call.str("keyword") == null ? "" : call.str("keyword").trim();
        JSONArray found = new JSONArray();
        JSONObject catalogue = call.backend.db.getJSONObject("p").getJSONObject("product");
        for (String no : catalogue.keySet()) {
            JSONObject product = catalogue.getJSONObject(no);
            JSONArray stores = product.getJSONArray("st_id");
            if (keyword.isEmpty() || stores == null || stores.isEmpty()) continue;
            String name = product.getString("name") + " " + product.getString("summary");
            if (name.contains(keyword)) found.add(product);
        }
        call.ok(Call.obj("data", found));
    }

    // ---- helpers

    private static JSONObject commerce(Call call) {
        return call.backend.db.getJSONObject("commerce");
    }

    private static JSONObject dp(JSONObject user) {
        return child(user, "dp");
    }

    private static JSONObject child(JSONObject parent, String key) {
        JSONObject c = parent.getJSONObject(key);
        if (c == null) parent.put(key, c = new JSONObject());
        return c;
    }

    private static String userId(Call call, JSONObject user) {
        for (String id : call.users().keySet()) if (call.users().get(id) == user) return id;
        return null;
    }

    private static BigDecimal number(String s) {
        try {
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
