package cn.net.eldatia.liantigou.economist.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.net.eldatia.liantigou.economist.R;
import cn.net.eldatia.liantigou.economist.utils.theme.Theme;

/**
 * A coupon of the user (dp p.user.coupon): type "cash" (value off), "discount" (value as a
 * discount) or "exp" (an experience coupon, used on its own page); used "0" while unused; pd_to
 * the end of its period in unix seconds; limit the order amount it needs (0: none).
 */
public class CouponBean implements Serializable {
    public String id;
    public String name;
    public String intro;
    public String desc;
    public String type;
    public String value;
    public String used;
    public String pd_to;
    public String limit;

    @JSONField(serialize = false)
    public String getShowType() {
        if ("discount".equals(type)) return "折扣券";
        if ("exp".equals(type)) return "体验券";
        return "代金券";
    }

    @JSONField(serialize = false)
    public String getShowUnit() {
        if ("discount".equals(type)) return "折";
        if ("exp".equals(type)) return "";
        return "元";
    }

    @JSONField(serialize = false)
    public String getShowPeriod() {
        if (TextUtils.isEmpty(pd_to)) return "";
        return "有效期至" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(pd_to) * 1000));
    }

    @JSONField(serialize = false)
    public String getShowLimit() {
        if (TextUtils.isEmpty(limit) || Float.parseFloat(limit) <= 0) return "";
        return "满" + limit + "元可用";
    }

    @JSONField(serialize = false)
    public int getNormalColor() {
        return Theme.instance().color("cash".equals(type) ? R.color.secondary : R.color.primary);
    }
}
