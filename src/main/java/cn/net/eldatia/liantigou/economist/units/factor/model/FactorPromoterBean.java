/*
 * Holds one promoter's data as strings, including the role flag that decides how
 * PromoteItemAdapter draws the row.
 */
package cn.net.eldatia.liantigou.economist.units.factor.model;

import android.text.TextUtils;

public class FactorPromoterBean {
    public String id;
    public String nickname;
    public String fid;
    public String mobile;
    public String portrait;
    public String role;
    public String number;
    public String scale;
    public String amount;

    /**
     * True only when role is exactly "1"; null, empty or any other value gives false.
     */
    public boolean isRole() {
        return TextUtils.equals(role,"1");
    }
}
