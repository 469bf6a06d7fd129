/*
 * Declares the user_order unit and picks its page from the id found in param: a non-empty id opens
 * OrderDetailsActivity, anything else opens OrderListActivity. State travels only through
 * BaseUnit's parcel methods.
 */
package cn.net.eldatia.liantigou.economist.units.user_order;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.user_order.page.OrderDetailsActivity;
import cn.net.eldatia.liantigou.economist.units.user_order.page.OrderListActivity;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

/** My orders: openUnit://user_order shows the list, openUnit://user_order?id=<id> one order. */
public class User_order extends BaseUnit implements Parcelable {

    public User_order() {
        this.unitKey = "user_order";
    }

    protected User_order(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        // Decided on each call, so param must be set first. Param {"id":"42"} gives the details
        // page, while a null or empty result from getJsonData gives the list.
        return TextUtils.isEmpty(JsonUtil.getJsonData(param, "id")) ? OrderListActivity.class : OrderDetailsActivity.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User_order> CREATOR = new Creator<User_order>() {
        @Override
        public User_order createFromParcel(Parcel in) {
            return new User_order(in);
        }

        @Override
        public User_order[] newArray(int size) {
            return new User_order[size];
        }
    };
}
