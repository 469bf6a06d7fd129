// Part of the backend stand-in: the login area. SMS codes (kept per mobile in db.sms, and printed,
// since no SMS can be sent), sign-in by code, password, WeChat and carrier one-tap, register,
// password reset, phone binding, and redeem codes. A sign-in answers the home command (or the
// binding page for a user without a phone) and sends the user's own data as p.user.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

public class LoginApi implements Backend.Api {
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Backend backend) {
        backend.on("user_reg/sendCode", call -> {
            String mobile = call.str("mobile");
            String type = call.str("type");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                call.fail("请输入正确的手机号");
            } else if ("register".equals(type) && byMobile(call, mobile) != null) {
                call.fail("该手机号已注册");
            } else if ("reset".equals(type) && byMobile(call, mobile) == null) {
                call.fail("该手机号未注册");
            } else {
                String code = String.format("%06d", random.nextInt(1000000));
                call.backend.db.getJSONObject("sms").put(mobile, Call.obj("code", code, "type", type));
                System.out.println("[backend] SMS code for " + mobile + " (" + type + "): " + code);
                call.ok(null);
            }
        });
        backend.on("portal/smgcodeLogin", call -> {
            String mobile = call.str("mobile");
            if (takeCode(call, mobile, "login")) {
                JSONObject user = byMobile(call, mobile);
                signIn(call, user != null ? user : newUser(call, mobile, null, null));
            }
        });
        backend.on("portal/login", call -> {
            JSONObject user = byMobile(call, call.str("mobile"));
            String password = user == null ? null : user.getString("password");
            if (password == null || !password.equals(call.str("password"))) {
                call.fail("手机号或密码错误");
            } else {
                signIn(call, user);
            }
        });
        backend.on("portal/user_wx", call -> {
            String openid = call.str("openid");
            if (openid == null || openid.isEmpty()) {
                call.fail("微信授权失败");
                return;
            }
            JSONObject user = null;
            for (Object u : call.users().values()) {
                if (openid.equals(((JSONObject) u).getString("wx_openid"))) user = (JSONObject) u;
            }
            if (user == null) {
                user = newUser(call, null, call.str("nickname"), call.str("portrait"));
                user.put("wx_openid", openid);
            }
            signIn(call, user);
        });
        // The phone number comes from the carrier's validation of the one-tap token: the number
        // the app sends must be the one the carrier gives for the token.
        backend.on("portal/loginTokenVerify", call -> {
            String mobile = carrierMobile(call.str("token"), call.str("carrier"));
            if (mobile == null || !mobile.matches("1\\d{10}") || !mobile.equals(call.str("mobile"))) {
                call.fail("一键登录失败");
                return;
            }
            JSONObject user = byMobile(call, mobile);
            signIn(call, user != null ? user : newUser(call, mobile, null, null));
        });
        backend.on("portal/register", call -> {
            String mobile = call.str("mobile");
            String password = call.str("password");
            if (password == null || password.length() < 6) {
                call.fail("密码至少6位");
            } else if (byMobile(call, mobile) != null) {
                call.fail("该手机号已注册");
            } else if (takeCode(call, mobile, "register")) {
                JSONObject user = newUser(call, mobile, null, null);
                user.put("password", password);
                signIn(call, user);
            }
        });
        backend.on("portal/resetPassword", call -> {
            String mobile = call.str("mobile");
            String password = call.str("password");
            JSONObject user = byMobile(call, mobile);
            if (password == null || password.length() < 6) {
                call.fail("密码至少6位");
            } else if (user == null) {
                call.fail("该手机号未注册");
            } else if (takeCode(call, mobile, "reset")) {
                user.put("password", password);
                call.ok(Call.obj("msg", "密码已重置，请重新登录"));
            }
        });
        backend.on("portal/binding", call -> {
            JSONObject user = call.user();
            String mobile = call.str("mobile");
            JSONObject owner = byMobile(call, mobile);
            if (user == null) {
                call.fail("请先登录");
            } else if (owner != null && owner != user) {
                call.fail("该手机号已绑定其他账号");
            } else if (takeCode(call, mobile, "binding")) {
                user.put("mobile", mobile);
                user.getJSONObject("dp").getJSONObject("profile").put("mobile", mobile);
                signIn(call, user);
            }
        });
        // A redeem code adds its goods to the signed-in user's virtual goods, once.
        backend.on("code/exchange", call -> {
            JSONObject user = call.user();
            JSONObject code = call.backend.db.getJSONObject("redeem_codes").getJSONObject(call.str("code"));
            if (user == null) {
                call.fail("请先登录");
            } else if (code == null) {
                call.fail("兑换码无效");
            } else if (code.getString("used_by") != null) {
                call.fail("兑换码已被使用");
            } else {
                code.put("used_by", idOf(call, user));
                JSONObject goods = user.getJSONObject("dp").getJSONObject("virtual_goods");
                if (goods == null) user.getJSONObject("dp").put("virtual_goods", goods = new JSONObject());
                JSONArray list = goods.getJSONArray(code.getString("goods"));
                if (list == null) goods.put(code.getString("goods"), list = new JSONArray());
                list.add(Call.obj("key", code.getString("no")));
                call.dp("p.user", user.getJSONObject("dp"));
                call.ok(Call.obj("msg", "兑换成功：" + code.getString("name")));
            }
        });
    }

    /**
     * The number the carrier's validation service (its address: the setting carrier.validate)
     * gives for the one-tap token, or null when it gives none.
     */
    static String carrierMobile(String token, String carrier) {
        String url = System.getProperty("carrier.validate");
        if (url == null || token == null || token.isEmpty()) return null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Call.obj("token", token, "carrier", carrier).toJSONString().getBytes(StandardCharsets.UTF_8));
            }
            JSONObject reply = JSON.parseObject(Backend.read(connection.getInputStream()));
            return reply != null && reply.getIntValue("result") == 0 ? reply.getString("mobile") : null;
        } catch (Exception e) {
            return null;
        }
    }

    static JSONObject byMobile(Call call, String mobile) {
        if (mobile == null) return null;
        for (Object u : call.users().values()) {
            if (mobile.equals(((JSONObject) u).getString("mobile"))) return (JSONObject) u;
        }
        return null;
    }

    static String idOf(Call call, JSONObject user) {
        for (Map.Entry<String, Object> e : call.users().entrySet()) {
            if (e.getValue() == user) return e.getKey();
        }
        return null;
    }

    /** Checks the code sent to this mobile for this purpose; a matching code is used up. */
    static boolean takeCode(Call call, String mobile, String type) {
        JSONObject sent = mobile == null ? null : call.backend.db.getJSONObject("sms").getJSONObject(mobile);
        if (sent == null || !type.equals(sent.getString("type")) || !sent.getString("code").equals(call.str("code"))) {
            call.fail("验证码错误");
            return false;
        }
        call.backend.db.getJSONObject("sms").remove(mobile);
        return true;
    }

    static JSONObject newUser(Call call, String mobile, String nickname, String icon) {
        JSONObject users = call.users();
        int n = users.size() + 1;
        while (users.containsKey("u" + n)) n++;
        String id = "u" + n;
        String tail = mobile == null ? id : mobile.substring(7);
        JSONObject profile = Call.obj("nickname", nickname != null ? nickname : "学员" + tail, "mobile", mobile,
                "icon", icon, "uniquecode", "jjs" + id, "group", Call.arr("all"));
        JSONObject user = Call.obj("id", id, "mobile", mobile, "password", null, "dp", Call.obj("profile", profile));
        // A new account gets the register gift and the coupons it names (a copy of db.new_user).
        user.getJSONObject("dp").putAll(JSON.parseObject(call.backend.db.getJSONObject("new_user").toJSONString()));
        users.put(id, user);
        return user;
    }

    /** Signs the caller in and sends the user's data; a user without a phone goes to binding. */
    static void signIn(Call call, JSONObject user) {
        call.signIn(idOf(call, user));
        call.dp("p.user", user.getJSONObject("dp"));
        // The page texts holding the new session ({token}): the course tab's my courses.
        call.dp("u.course_list.topbar.mine", com.alibaba.fastjson.JSONPath.eval(call.backend.db, "$.u.course_list.topbar.mine"));
        String cmd = user.getString("mobile") == null ? "openUnit://binding"
                : call.backend.db.getJSONObject("c").getString("home_cmd");
        call.ok(Call.obj("cmd", cmd));
    }

}
