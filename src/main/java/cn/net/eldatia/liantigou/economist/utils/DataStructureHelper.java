package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;
import android.text.TextUtils;

/** Turns catalogue data into what rows show: prices. */
public class DataStructureHelper {
    private static DataStructureHelper instance;
    private Context context;

    public static DataStructureHelper getInstance(Context context) {
        if (instance == null) instance = new DataStructureHelper();
        instance.context = context;
        return instance;
    }

    /** An amount as a price: ¥ and the amount. */
    public String buildStoresPrice(String amount) {
        return "¥" + (TextUtils.isEmpty(amount) ? "0" : amount);
    }
}
