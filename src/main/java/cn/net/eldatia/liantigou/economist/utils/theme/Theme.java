/*
 * Keeps one Theme, built by init and returned by instance, which answers null before init runs.
 * Colours and icons are looked up in the resources on each call.
 */
package cn.net.eldatia.liantigou.economist.utils.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.content.ContextCompat;

/** The app's colours and icons, read from its resources. */
public class Theme {
    @SuppressLint("StaticFieldLeak")
    private static Theme instance;
    private final Context context;

    private Theme(Context context) {
        // The application context outlives every page, so the static field keeps no activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new Theme(context);
    }

    public static Theme instance() {
        return instance;
    }

    public int color(int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The colour with the given alpha, two hex digits ("80" is half). */
    public int color(int colorRes, String alphaHex) {
        // Keeps the colour's RGB and replaces its alpha: "80" moves 0x80 into the top byte, so
        // 0xFF336699 becomes 0x80336699.
        return (Integer.parseInt(alphaHex, 16) << 24) | (color(colorRes) & 0x00ffffff);
    }

    public Bitmap icon(int drawableRes) {
        return BitmapFactory.decodeResource(context.getResources(), drawableRes);
    }
}
