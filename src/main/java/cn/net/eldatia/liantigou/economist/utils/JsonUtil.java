/*
 * Parses text with fastjson into objects, beans or lists. Empty text and any exception become
 * null, so callers test one value instead of catching. getJsonData builds on the object parse to
 * walk a dotted path such as "data.list.0.name" and return what it finds as text.
 */
package cn.net.eldatia.liantigou.economist.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** fastjson reads that answer null for empty or malformed text. */
public class JsonUtil {

    public static JSONObject toJSONObject(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T toJSONObject(String json, Class<T> cls) {
        try {
            return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONArray toJSONArray(String json) {
        try {
            return TextUtils.isEmpty(json) ? null : JSON.parseArray(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> toJSONArray(String json, Class<T> cls) {
        try {
            return TextUtils.isEmpty(json) ? null : JSON.parseArray(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** The value at a dotted path (array items by index), as text: objects and arrays as JSON;
     * "" when absent (Kotlin callers keep it in non-null strings). */
    public static String getJsonData(String json, String path) {
        // Malformed text becomes a null object here, and the overload answers a null object with
        // "".
        return getJsonData(toJSONObject(json), path);
    }

    public static String getJsonData(JSONObject object, String path) {
        if (object == null || path == null) return "";
        Object node = object;
        // Each key steps one level: into an object by name, or into an array by a digit-only key
        // below its size. "list.5" on a three-item array fails the size check and gives "".
        // Stepping from a string or number also ends in "".
        for (String key : path.split("\\.")) {
            if (node instanceof JSONObject) {
                node = ((JSONObject) node).get(key);
            } else if (node instanceof JSONArray && key.matches("\\d+") && Integer.parseInt(key) < ((JSONArray) node).size()) {
                node = ((JSONArray) node).get(Integer.parseInt(key));
            } else {
                return "";
            }
        }
        // A key present with a JSON null reads the same as an absent one.
        if (node == null) return "";
        // The value 3 comes back as "3", and a nested object as its JSON text.
        return node instanceof String ? (String) node
                : node instanceof JSONObject || node instanceof JSONArray ? JSON.toJSONString(node) : String.valueOf(node);
    }
}
