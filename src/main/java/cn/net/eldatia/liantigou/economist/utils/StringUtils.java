package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /** The time in milliseconds written in the pattern, e.g. "yyyy-MM-dd". */
    public static String conversionTime(long millisecond, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millisecond));
    }

    /** The text read in the pattern, in milliseconds (0 when it does not fit the pattern). */
    public static long conversionTime(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** The text with the characters from start to end (exclusive) in the colour. */
    public static CharSequence changeColor(String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
