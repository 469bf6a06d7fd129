package cn.net.eldatia.liantigou.economist.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.model.ProductBean;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;
import cn.net.liantigou.pdu.Pdu;

/** Builds what pages show from the catalogue data: prices, purchase cases, icons, commands. */
public class DataStructureHelper {
    private static DataStructureHelper instance;
    private final Context context;

    private DataStructureHelper(Context context) {
        this.context = context;
    }

    public static DataStructureHelper getInstance(Context context) {
        if (instance == null || instance.context != context) instance = new DataStructureHelper(context);
        return instance;
    }

    /** The product's default purchase case: the first of case_list (an empty case when none). */
    public ProductBean.Case buildProductCase(ProductBean product) {
        if (product == null || product.case_list == null || product.case_list.isEmpty()) {
            return new ProductBean.Case();
        }
        return product.case_list.get(0);
    }

    /** "12.5" gives "¥12.50"; text that is no number is shown after the sign as it is. */
    public String buildStoresPrice(String amount) {
        if (TextUtils.isEmpty(amount)) amount = "0";
        try {
            return "¥" + new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "¥" + amount;
        }
    }

    public String buildStoresPrice(ProductBean product) {
        return buildStoresPrice(buildProductCase(product).price);
    }

    /** A product's price as the unit's list shows it: free and shared ones by their label. */
    public String buildPrice(BaseUnit unit, ProductBean product) {
        if (product.isFree() || product.isShare()) {
            String label = Pdu.dp.get("u." + unit.unitKey + ".common.usability." + product.usability);
            return TextUtils.isEmpty(label) ? (product.isFree() ? "免费" : "分享解锁") : label;
        }
        return buildStoresPrice(product);
    }

    public Bitmap buildProductIcon(String type) {
        if (type == null) type = "";
        switch (type) {
            case "question_set":
                return Theme.instance().icon(R.drawable.ic_home_sp_question_volume);
            case "exam":
                return Theme.instance().icon(R.drawable.ic_home_sp_exam);
            case "ebook":
                return Theme.instance().icon(R.drawable.ic_home_sp_ebook);
            default:
                return Theme.instance().icon(R.drawable.ic_home_sp_video);
        }
    }

    /** The news item's page: c.other.news.detail_url with the id, in the web unit. */
    public String buildNewsDetailCmd(String id) {
        return "openUnit://webview?url=" + Uri.encode(Pdu.dp.get("c.other.news.detail_url") + id);
    }
}
