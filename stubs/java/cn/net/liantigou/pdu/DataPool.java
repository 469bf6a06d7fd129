// Stand-in for the unit framework's data pool (the maker's library, not served): one JSON tree
// addressed by dotted paths (c.* config, p.* user and catalogue, u.<unit>.* page texts, l.* local),
// kept across restarts.
package cn.net.liantigou.pdu;

import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DataPool {
    private final SharedPreferences prefs;
    private final JSONObject root;

    DataPool(SharedPreferences prefs) {
        this.prefs = prefs;
        JSONObject saved = null;
        try {
            saved = JSON.parseObject(prefs.getString("dp", "{}"));
        } catch (Exception ignored) {
        }
        root = saved == null ? new JSONObject() : saved;
    }

    /** The value at the path as text (objects and arrays as JSON), or null. */
    public String get(String path) {
        return text(find(root, path));
    }

    public JSONObject getJsonObject(String path) {
        Object v = find(root, path);
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public JSONArray getJsonArray(String path) {
        Object v = find(root, path);
        return v instanceof JSONArray ? (JSONArray) v : null;
    }

    public String getJsonData(JSONObject object, String path) {
        return text(find(object, path));
    }

    /** Sets the value at the path, making the objects on the way; JSON text is stored as JSON. */
    public synchronized void set(String path, Object value) {
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    value = JSON.parse(s);
                } catch (Exception ignored) {
                }
            }
        }
        String[] keys = path.split("\\.");
        JSONObject node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof JSONObject)) {
                next = new JSONObject();
                node.put(keys[i], next);
            }
            node = (JSONObject) next;
        }
        if (value == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], value);
        }
        prefs.edit().putString("dp", root.toJSONString()).apply();
    }

    /** A new entry of the named submit queue: the caller sets the request at the returned path. */
    public synchronized String newSubmitQueue(String queueName) {
        long seq = prefs.getLong("submit_seq", 0) + 1;
        prefs.edit().putLong("submit_seq", seq).apply();
        return "l.submit." + queueName + ".q" + seq;
    }

    synchronized List<String> pendingSubmits() {
        List<String> keys = new ArrayList<>();
        JSONObject queues = getJsonObject("l.submit");
        if (queues == null) return keys;
        for (String queue : queues.keySet()) {
            Object entries = queues.get(queue);
            if (!(entries instanceof JSONObject)) continue;
            for (String key : ((JSONObject) entries).keySet()) {
                keys.add("l.submit." + queue + "." + key);
            }
        }
        return keys;
    }

    synchronized JSONArray submitsOf(List<String> keys) {
        JSONArray list = new JSONArray();
        for (String key : keys) {
            JSONObject entry = new JSONObject();
            entry.put("queue", key.split("\\.")[2]);
            entry.put("request", find(root, key));
            list.add(entry);
        }
        return list;
    }

    synchronized void clearSubmits(List<String> keys) {
        for (String key : keys) set(key, null);
    }

    static Object find(Object node, String path) {
        if (path == null) return null;
        for (String key : path.split("\\.")) {
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).get(key);
            } else if (node instanceof JSONArray && key.matches("\\d+")) {
                JSONArray a = (JSONArray) node;
                int i = Integer.parseInt(key);
                node = i < a.size() ? a.get(i) : null;
            } else {
                return null;
            }
        }
        return node;
    }

    static String text(Object v) {
        if (v == null) return null;
        if (v instanceof String) return (String) v;
        return v instanceof JSONObject || v instanceof JSONArray ? JSON.toJSONString(v) : String.valueOf(v);
    }
}
