// Part of the backend stand-in: one request to an endpoint, and its answer
// {rt: {s, d, m}, dp: {path: value}, token}.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Call {
    public final Backend backend;
    public final String path;
    public JSONObject data;
    /** The install that called (its client code). */
    public final String device;
    final String token;
    final JSONObject response = new JSONObject();

    Call(Backend backend, String path, JSONObject body) {
        this.backend = backend;
        this.path = path;
        Object d = body.get("data");
        this.data = d instanceof JSONObject ? (JSONObject) d : new JSONObject();
        this.device = body.getString("client_code");
        this.token = body.getString("token");
    }

    Call with(JSONObject data) {
        this.data = data;
        return this;
    }

    public String str(String key) {
        return data.getString(key);
    }

    /** The signed-in user's record, or null. */
    public JSONObject user() {
        String id = token == null ? null : backend.sessions.get(token);
        return id == null ? null : users().getJSONObject(id);
    }

    public JSONObject users() {
        return backend.db.getJSONObject("users");
    }

    public Call ok(Object d) {
        JSONObject rt = new JSONObject();
        rt.put("s", 1);
        rt.put("d", d == null ? new JSONObject() : d);
        response.put("rt", rt);
        return this;
    }

    public Call fail(String message) {
        JSONObject rt = new JSONObject();
        rt.put("s", 0);
        rt.put("m", message);
        response.put("rt", rt);
        return this;
    }

    /** Sends a data-pool entry with the answer. */
    public Call dp(String path, Object value) {
        JSONObject dp = response.getJSONObject("dp");
        if (dp == null) response.put("dp", dp = new JSONObject());
        dp.put(path, value);
        return this;
    }

    /** Signs the caller in as this user (null signs out). */
    public Call signIn(String userId) {
        if (token != null) backend.sessions.remove(token);
        String t = userId == null ? "" : Long.toHexString(System.nanoTime()) + userId;
        if (userId != null) backend.sessions.put(t, userId);
        response.put("token", t);
        return this;
    }

    public static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        return o;
    }

    public static JSONArray arr(Object... items) {
        JSONArray a = new JSONArray();
        for (Object item : items) a.add(item);
        return a;
    }
}
