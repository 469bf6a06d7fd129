/*
 * Converts density-independent sizes to pixels and reads the screen size in pixels from the
 * display metrics. The full screen height adds the status bar height from StatusBarHelper to the
 * metrics height.
 */
package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's height with the system bars. */
    public static int getMobileHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels + StatusBarHelper.getStatusBarHeight(context);
    }
}
