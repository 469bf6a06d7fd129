/*
 * Sets the status bar colour, switches its icons between dark and light, and measures its height.
 * setStatusBar makes the window draw the bar background in the given colour, where -101 means
 * transparent. The height comes from the system dimension and feeds the placeholder view and the
 * title-bar total.
 */
package cn.net.eldatia.liantigou.economist.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** The status bar: see-through (mode -101) with dark or light icons, and its height. */
public class StatusBarHelper {

    public static void setStatusBar(Activity activity, int mode) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and adding the draw-backgrounds flag lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Any mode other than -101 is used as the ARGB colour itself.
        window.setStatusBarColor(mode == -101 ? Color.TRANSPARENT : mode);
    }

    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // The light-status-bar flag gives dark icons. Other visibility flags are kept as they are.
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Makes a placeholder view as tall as the status bar. */
    public static void setStatusBarViewHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view needs layout params, so it must already sit in a layout.
        params.height = getStatusBarHeight(view.getContext());
        view.setLayoutParams(params);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the system has no such dimension, the height is 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The status bar with a title bar below it (48dp). */
    public static int getStatusTitleBarHeight(Context context) {
        // At density 3, the 48dp title bar adds 144 pixels.
        return getStatusBarHeight(context) + DisplayUtil.dip2px(context, 48);
    }
}
