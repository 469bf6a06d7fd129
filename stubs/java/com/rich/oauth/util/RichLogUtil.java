// Stand-in for the carrier one-tap login SDK (com.rich.oauth): logging helper.
package com.rich.oauth.util;

import android.util.Log;

/** Writes to logcat under the tag "RichAuth". */
public final class RichLogUtil {

    private RichLogUtil() {
    }

    public static void e(String message) {
        Log.e("RichAuth", message == null ? "null" : message);
    }
}
