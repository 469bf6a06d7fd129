// Stand-in for the unit framework (the maker's library, not served): the data pool, the command
// runner and the call to the backend, with only the members that the app calls.
package cn.net.liantigou.pdu;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import cn.net.liantigou.pdu.api.ApiCallBack;

public class Pdu {
    /** The data pool; null until init. */
    public static DataPool dp;
    public static Cmd cmd;

    static String clientVersion;
    static String unitsPackage;
    static SharedPreferences prefs;
    static final List<Activity> activities = new ArrayList<>();
    /** The calls go out one at a time, in the order the app makes them. */
    private static final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "pdu-api");
        t.setDaemon(true);
        return t;
    });
    /** Backend calls whose answer has not been handed to its callback yet (the test host waits for them). */
    static final Set<Object> pending = ConcurrentHashMap.newKeySet();
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void init(Context appCtx, String clientVer, String unitsPkg) {
        clientVersion = clientVer;
        unitsPackage = unitsPkg;
        Context app = appCtx.getApplicationContext();
        prefs = app.getSharedPreferences("pdu", Context.MODE_PRIVATE);
        getClientCode(app);
        if (dp == null) {
            dp = new DataPool(prefs);
            cmd = new Cmd();
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks(new Tracker());
            }
        }
    }

    /** This install's own code, made once and kept. */
    public static String getClientCode(Context ctx) {
        SharedPreferences p = ctx.getApplicationContext().getSharedPreferences("pdu", Context.MODE_PRIVATE);
        String code = p.getString("client_code", null);
        if (code == null) {
            code = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            p.edit().putString("client_code", code).apply();
        }
        return code;
    }

    /** The backend's address: the setting "pdu.server" (a system property). */
    static String server() {
        return System.getProperty("pdu.server", "http://127.0.0.1:8080/");
    }

    /**
     * Posts {path, data, client, token, submits} to the backend off the main thread, after the
     * calls made before it. The response's "dp" entries go into the pool and its "token" is kept;
     * the callback then runs on the main thread with the whole response, or with the error text.
     */
    public static void api(String path, String json, ApiCallBack callBack) {
        final JSONObject body = new JSONObject();
        body.put("path", path);
        body.put("data", json == null || json.isEmpty() ? new JSONObject() : JSON.parse(json));
        body.put("client", clientVersion);
        body.put("client_code", prefs.getString("client_code", ""));
        body.put("token", prefs.getString("token", ""));
        final List<String> sent = dp.pendingSubmits();
        body.put("submits", dp.submitsOf(sent));
        final Object call = new Object();
        pending.add(call);
        io.execute(() -> {
            String response;
            try {
                response = post(server() + "api/" + path, body.toJSONString());
            } catch (Exception e) {
                main.post(() -> {
                    try {
                        callBack.onError("网络连接失败");
                    } finally {
                        pending.remove(call);
                    }
                });
                return;
            }
            main.post(() -> {
              try {
                JSONObject res = JSON.parseObject(response);
                dp.clearSubmits(sent);
                boolean updated = false;
                if (res.containsKey("token")) {
                    prefs.edit().putString("token", res.getString("token")).apply();
                }
                JSONObject patch = res.getJSONObject("dp");
                if (patch != null) {
                    for (String key : patch.keySet()) {
                        dp.set(key, patch.get(key));
                        updated = true;
                    }
                }
                if (res.getJSONObject("rt") != null && res.getJSONObject("rt").getIntValue("s") == 1) {
                    callBack.onResponse(response, updated);
                } else {
                    String msg = res.getJSONObject("rt") == null ? null : res.getJSONObject("rt").getString("m");
                    callBack.onError(msg == null ? "请求失败" : msg);
                }
              } finally {
                pending.remove(call);
              }
            });
        });
    }

    static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(5000);
        c.setReadTimeout(15000);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
            return buf.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }

    /** The activity in front, the target of page commands. */
    static Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    static class Tracker implements Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity a, Bundle b) { activities.add(a); }
        public void onActivityResumed(Activity a) { activities.remove(a); activities.add(a); }
        public void onActivityDestroyed(Activity a) { activities.remove(a); }
        public void onActivityStarted(Activity a) { }
        public void onActivityPaused(Activity a) { }
        public void onActivityStopped(Activity a) { }
        public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    }
}
