package cn.net.eldatia.liantigou.economist.utils.jpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Push registration. The JPush service cannot be had here, so this keeps what the app registers
 * (the alias the server pushes to, and the tags of the user's groups) in the prefs "jpush".
 */
public class JPushHelper {
    private final SharedPreferences prefs;

    private JPushHelper(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }

    public static JPushHelper getInstance(Context context) {
        return new JPushHelper(context);
    }

    public void initJpush() {
        prefs.edit().putBoolean("started", true).apply();
    }

    /** Registers this device under the alias and tags; an empty alias clears it. */
    public void setAlias(String alias, Set<String> tags) {
        prefs.edit().putString("alias", alias == null ? "" : alias)
                .putStringSet("tags", tags == null ? new HashSet<>() : new HashSet<>(tags)).apply();
    }
}
