package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;
import cn.net.liantigou.pdu.Pdu;

/** Turns catalogue data into what rows show: prices, type icons. */
public class DataStructureHelper {
    private static DataStructureHelper instance;
    private Context context;

    public static DataStructureHelper getInstance(Context context) {
        if (instance == null) instance = new DataStructureHelper();
        instance.context = context;
        return instance;
    }

    /** A product's price as the unit's page words it: its text for free products, else ¥price. */
    public String buildPrice(BaseUnit unit, ProductBean product) {
        if (product.isFree()) {
            String free = Pdu.dp.get("u." + unit.unitKey + ".common.usability.free");
            return TextUtils.isEmpty(free) ? "免费" : free;
        }
        return buildStoresPrice(product.price);
    }

    /** An amount as a price: ¥ and the amount. */
    public String buildStoresPrice(String amount) {
        return "¥" + (TextUtils.isEmpty(amount) ? "0" : amount);
    }

    /** The icon of a product type. */
    public Bitmap buildProductIcon(String type) {
        int icon;
        switch (type == null ? "" : type) {
            case "question_set":
            case "practice":
                icon = R.drawable.ic_home_sp_question_volume;
                break;
            case "exam":
                icon = R.drawable.ic_home_sp_exam;
                break;
            case "live":
                icon = R.drawable.ic_home_sp_live;
                break;
            case "voice":
                icon = R.drawable.ic_home_sp_audio;
                break;
            case "ebook":
                icon = R.drawable.ic_home_sp_ebook;
                break;
            default:
                icon = R.drawable.ic_home_sp_video;
        }
        return Theme.instance().icon(icon);
    }
}
