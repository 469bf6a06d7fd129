package cn.net.eldatia.liantigou.economist.utils;

import android.widget.TextView;

/** Small text helpers. */
public class HUtil {
    /** The view's text, trimmed ("" for none). */
    public static String ValueOf(TextView view) {
        return view == null || view.getText() == null ? "" : view.getText().toString().trim();
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean hasMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }
}
