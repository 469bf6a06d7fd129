package cn.net.eldatia.liantigou.economist.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;

import cn.net.eldatia.liantigou.economist.model.ProductBean;

/** Builds display values from the catalogue's data: prices and a product's case. */
public class DataStructureHelper {
    @SuppressLint("StaticFieldLeak")
    private static DataStructureHelper instance;
    private final Context context;

    private DataStructureHelper(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static DataStructureHelper getInstance(Context context) {
        if (instance == null) instance = new DataStructureHelper(context);
        return instance;
    }

    /** "12.5" gives "¥12.50"; text that is no number is shown after the sign as it is. */
    public String buildStoresPrice(String amount) {
        if (amount == null) amount = "0";
        try {
            return "¥" + new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "¥" + amount;
        }
    }

    /** The price of the product's case it is sold in. */
    public String buildStoresPrice(ProductBean product) {
        ProductBean.Case c = buildProductCase(product);
        return buildStoresPrice(c == null ? null : c.price);
    }

    /** The case the product is sold in: its first case, or null without any. */
    public ProductBean.Case buildProductCase(ProductBean product) {
        if (product == null || product.case_list == null || product.case_list.isEmpty()) return null;
        return product.case_list.get(0);
    }
}
