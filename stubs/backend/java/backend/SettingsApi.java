// Part of the backend stand-in: the settings area. Sign-out, the profile changes (nickname, mobile
// with an SMS code, password, avatar), account deletion, and the file store that the app's uploads
// go to in place of the cloud store. SMS codes are kept in db.settings_codes by mobile (no SMS is
// sent: a tester reads the code there).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

public class SettingsApi implements Backend.Api {
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(Backend backend) {
        backend.on("settings/loginOut", call -> call.signIn(null).dp("p.user", new JSONObject()).ok(null));

        backend.on("settings/sendCode", call -> {
            String id = userId(call);
            if (id == null) {
                call.fail("请先登录");
                return;
            }
            String mobile = call.str("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                call.fail("请输入正确的手机号");
                return;
            }
            for (Map.Entry<String, Object> e : call.users().entrySet()) {
                if (mobile.equals(mobileOf((JSONObject) e.getValue()))) {
                    call.fail(e.getKey().equals(id) ? "新手机号与当前手机号相同" : "该手机号已被其他账号使用");
                    return;
                }
            }
            String code = String.format("%06d", random.nextInt(1_000_000));
            table(call, "settings_codes").put(mobile, Call.obj("code", code, "user", id));
            call.ok(Call.obj("mobile", mobile));
        });

        backend.on("settings/upadteUserInfo", call -> {
            String id = userId(call);
            if (id == null) {
                call.fail("请先登录");
                return;
            }
            JSONObject user = call.users().getJSONObject(id);
            JSONObject profile = profile(user);
            if (call.data.containsKey("nickname")) {
                String nickname = call.str("nickname") == null ? "" : call.str("nickname").trim();
                if (nickname.isEmpty()) {
                    call.fail("请填写您的昵称");
                    return;
                }
                profile.put("nickname", nickname);
                call.dp("p.user.profile.nickname", nickname).ok(null);
            } else if (call.data.containsKey("mobile")) {
                String mobile = call.str("mobile");
                JSONObject sent = table(call, "settings_codes").getJSONObject(mobile == null ? "" : mobile);
                if (sent == null || !id.equals(sent.getString("user")) || !sent.getString("code").equals(call.str("code"))) {
                    call.fail("验证码错误");
                    return;
                }
                table(call, "settings_codes").remove(mobile);
                user.put("mobile", mobile);
                profile.put("mobile", mobile);
                call.dp("p.user.profile.mobile", mobile).ok(null);
            } else if (call.data.containsKey("password")) {
                String old = call.str("old_password");
                if (old == null || !old.equals(user.getString("password"))) {
                    call.fail("原密码错误");
                    return;
                }
                String password = call.str("password");
                if (password == null || password.length() < 6) {
                    call.fail("新密码至少6位");
                    return;
                }
                user.put("password", password);
                call.ok(null);
            } else {
                call.fail("没有要修改的资料");
            }
        });

        // The app's uploads: the files are kept in db.files and served under <backend>/files/.
        backend.on("cos/upload", call -> {
            if (userId(call) == null) {
                call.fail("请先登录");
                return;
            }
            JSONArray files = call.data.getJSONArray("files");
            if (files == null || files.isEmpty()) {
                call.fail("没有文件");
                return;
            }
            JSONArray urls = new JSONArray();
            for (int i = 0; i < files.size(); i++) {
                JSONObject file = files.getJSONObject(i);
                String content = file.getString("content");
                try {
                    Base64.getDecoder().decode(content == null ? "" : content);
                } catch (IllegalArgumentException e) {
                    call.fail("文件内容无效");
                    return;
                }
                String name = Long.toHexString(System.nanoTime()) + "_"
                        + String.valueOf(file.getString("name")).replaceAll("[^A-Za-z0-9._-]", "_");
                table(call, "files").put(name, content);
                urls.add(call.backend.url() + "files/" + name);
            }
            call.ok(Call.obj("urls", urls));
        });

        backend.on("settings/avatar", call -> {
            String id = userId(call);
            if (id == null) {
                call.fail("请先登录");
                return;
            }
            String icon = call.str("icon");
            String prefix = call.backend.url() + "files/";
            if (icon == null || !icon.startsWith(prefix) || !table(call, "files").containsKey(icon.substring(prefix.length()))) {
                call.fail("头像文件不存在");
                return;
            }
            profile(call.users().getJSONObject(id)).put("icon", icon);
            call.dp("p.user.profile.icon", icon).ok(null);
        });

        // The account goes, with every session of it.
        backend.on("user_center/deleteUser", call -> {
            String id = userId(call);
            if (id == null) {
                call.fail("请先登录");
                return;
            }
            call.users().remove(id);
            call.backend.sessions.values().removeIf(id::equals);
            call.signIn(null).dp("p.user", new JSONObject()).ok(null);
        });
    }

    static String userId(Call call) {
        return call.token == null ? null : call.backend.sessions.get(call.token);
    }

    static JSONObject table(Call call, String name) {
        JSONObject t = call.backend.db.getJSONObject(name);
        if (t == null) call.backend.db.put(name, t = new JSONObject());
        return t;
    }

    static JSONObject profile(JSONObject user) {
        JSONObject dp = user.getJSONObject("dp");
        if (dp == null) user.put("dp", dp = new JSONObject());
        JSONObject profile = dp.getJSONObject("profile");
        if (profile == null) dp.put("profile", profile = new JSONObject());
        return profile;
    }

    static String mobileOf(JSONObject user) {
        String mobile = user.getString("mobile");
        JSONObject dp = user.getJSONObject("dp");
        JSONObject profile = dp == null ? null : dp.getJSONObject("profile");
        return mobile != null || profile == null ? mobile : profile.getString("mobile");
    }
}
