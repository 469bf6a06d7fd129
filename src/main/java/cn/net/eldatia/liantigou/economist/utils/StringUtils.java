package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;

public class StringUtils {
    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
