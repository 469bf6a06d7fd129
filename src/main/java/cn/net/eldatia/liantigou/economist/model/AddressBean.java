package cn.net.eldatia.liantigou.economist.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/** A delivery address of the user (dp p.user.address); "default" is "1" for the default one. */
public class AddressBean implements Serializable {
    public String id;
    public String consignee;
    public String phone;
    /** Province, city and district. */
    public String text;
    /** The street address. */
    public String address;
    @JSONField(name = "default")
    public String isdefault;

    @JSONField(serialize = false, deserialize = false)
    public boolean isDefault() {
        return "1".equals(isdefault);
    }

    /** The phone with its middle four digits hidden: 13812345678 shows as 138****5678. */
    public String privacyMobile() {
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
