/*
 * Builds GradientDrawable backgrounds and tints views, taking colours either as ARGB ints or as
 * resource ids looked up through Theme.instance().color. Corner radii and stroke widths are given
 * in dp and converted with DisplayUtil.dip2px, which is why those methods need a Context.
 */
package cn.net.eldatia.liantigou.economist.utils.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.Switch;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.utils.DisplayUtil;

/** Shapes and tints in the theme's colours. */
public class ThemeShapeUtils {

    /** A rounded rectangle; the radius in dp. */
    public static Drawable getRoundDrawable(Context context, int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        drawable.setColor(color);
        return drawable;
    }

    public static Drawable getRoundStrokeDrawable(Context context, int radius, int strokeColor, int strokeWidth, int color) {
        // The cast holds because getRoundDrawable always returns a GradientDrawable; the stroke
        // width is in dp as well.
        GradientDrawable drawable = (GradientDrawable) getRoundDrawable(context, radius, color);
        drawable.setStroke(DisplayUtil.dip2px(context, strokeWidth), strokeColor);
        return drawable;
    }

    public static Drawable getRound(Context context, int radius, int colorRes) {
        return getRoundDrawable(context, radius, Theme.instance().color(colorRes));
    }

    public static Drawable getCircle(int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Theme.instance().color(colorRes));
        return drawable;
    }

    /** The colour with its alpha scaled (0 clear, 1 as it is). */
    public static int getTranColor(int colorRes, float alpha) {
        int color = Theme.instance().color(colorRes);
        // The colour's own alpha is masked off and replaced, not multiplied: alpha 0.5 gives (int)
        // 127.5 = 127, so 0xFF3366CC becomes 0x7F3366CC.
        return ((int) (alpha * 255) << 24) | (color & 0x00ffffff);
    }

    /** A coupon card: rounded on the left, in the coupon's colour. */
    public static Drawable getCouponBg(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        float r = DisplayUtil.dip2px(context, 10);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the two left corners are rounded, by 10 dp.
        drawable.setCornerRadii(new float[]{r, r, 0, 0, 0, 0, r, r});
        drawable.setColor(color);
        return drawable;
    }

    public static void setSwitchColor(Switch view) {
        int primary = Theme.instance().color(R.color.primary);
        int off = Theme.instance().color(R.color.placeholder);
        // A ColorStateList takes the first state set that matches, and the empty set matches every
        // state, so it has to stay last or the checked colour would never apply.
        ColorStateList states = new ColorStateList(
                new int[][]{{android.R.attr.state_checked}, {}}, new int[]{primary, off});
        view.setThumbTintList(states);
        view.setTrackTintList(states);
    }

    public static void tintImage(ImageView view, int color) {
        // SRC_IN keeps the image's alpha and replaces its colours, so the shape stays and only the
        // colour changes.
        view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
