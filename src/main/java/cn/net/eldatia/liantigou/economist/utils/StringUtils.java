package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StringUtils {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /** The text with the characters from start to end (exclusive) in the colour. */
    public static CharSequence changeColor(String text, int start, int end, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
