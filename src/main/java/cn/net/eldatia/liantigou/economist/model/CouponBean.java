package cn.net.eldatia.liantigou.economist.model;

import java.io.Serializable;

/** A coupon: type "discount" (value in tenths) or "cash" (value in yuan), from limit on. */
public class CouponBean implements Serializable {
    public String id;
    public String name;
    public String type;
    public String value;
    public String limit;
    public String period;
    public String desc;
    public String intro;
    public int got;
}
