/*
 * Wraps one private preferences file named by the caller. Each value is stored through the editor
 * call that matches its runtime type. getSharedPreference reads a value back using the type of the
 * default it is given.
 */
package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** One preferences file; values keep their type (String, Integer, Boolean, Float, Long). */
public class SharedPreferencesHelper {
    private final SharedPreferences preferences;

    public SharedPreferencesHelper(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Strings and every other object go through String.valueOf, so a null value is stored
            // as the text "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but reads through this object see the new value
        // right away.
        editor.apply();
    }

    /** The stored value, read with the type of the default. */
    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        }
        // A default of any type not matched above must be a String or null, so that it passes this
        // cast.
        return preferences.getString(key, (String) defaultObject);
    }
}
