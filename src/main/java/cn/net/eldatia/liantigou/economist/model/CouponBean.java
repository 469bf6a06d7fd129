package cn.net.eldatia.liantigou.economist.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/**
 * A coupon: type "cash" (value in yuan), "discount" (value in tenths) or "exp" (a trial), usable
 * from limit yuan on, valid from pd_from to pd_to (seconds); used "1" once spent.
 */
public class CouponBean implements Serializable {
    public String id;
    public String name;
    public String type;
    public String value;
    public String limit;
    public String desc;
    public String intro;
    public String used;
    public String pd_from;
    public String pd_to;

    public int getNormalColor() {
        return Theme.instance().color("discount".equals(type) ? R.color.primary : R.color.secondary);
    }

    public String getShowType() {
        switch (type == null ? "" : type) {
            case "cash":
                return "代金券";
            case "discount":
                return "折扣券";
            case "exp":
                return "体验券";
            default:
                return "";
        }
    }

    public String getShowUnit() {
        return "cash".equals(type) ? "元" : "discount".equals(type) ? "折" : "";
    }

    public String getShowLimit() {
        return TextUtils.isEmpty(limit) || "0".equals(limit) ? "" : "满" + limit + "元可用";
    }

    public String getShowPeriod() {
        if (TextUtils.isEmpty(pd_from) || TextUtils.isEmpty(pd_to)) return "";
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
        return f.format(new Date(Long.parseLong(pd_from) * 1000)) + "-" + f.format(new Date(Long.parseLong(pd_to) * 1000));
    }
}
