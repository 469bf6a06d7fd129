/*
 * Unit entry for the transaction area: it picks the page to open from the JSON in the inherited
 * param string, and it can travel in an Android Parcel. The constructor sets the unit key and the
 * construct mode. Parcel state is written and read only by the base class, since both parcel
 * methods just call super.
 */
package cn.net.eldatia.liantigou.economist.units.user_transaction;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;
import cn.net.eldatia.liantigou.economist.units.user_transaction.page.RechargeActivity;
import cn.net.eldatia.liantigou.economist.units.user_transaction.page.TransactionActivity;
import cn.net.eldatia.liantigou.economist.utils.JsonUtil;

import com.alibaba.fastjson.JSON;

/**
 * 我的交易
 */
public class User_transaction extends BaseUnit implements Parcelable {


    public User_transaction() {

        unitKey = "user_transaction";
        construct = BaseUnitActivity.SERVER;

    }

    /**
     * Reads the "action" field of param: "recharge" opens RechargeActivity, "transaction" opens
     * TransactionActivity, and any other value gives null.
     */
    @Override
    public Class<?> getMainPage() {
        switch (JsonUtil.getJsonData(JSON.parseObject(param), "action")) {
            //充值
            case "recharge":

                return RechargeActivity.class;
            case "transaction":
                return TransactionActivity.class;
        }
        return null;
    }

    protected User_transaction(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds instances through the Parcel constructor, so only what the base class wrote is
     * restored.
     */
    public static final Creator<User_transaction> CREATOR = new Creator<User_transaction>() {
        @Override
        public User_transaction createFromParcel(Parcel source) {
            return new User_transaction(source);
        }

        @Override
        public User_transaction[] newArray(int size) {
            return new User_transaction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
