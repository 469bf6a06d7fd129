/*
 * Describes the coupon unit with the key "coupon" and CouponActivity as its main page. Unlike
 * Address, its constructor sets no construct mode, so BaseUnit's default stays. The writeToParcel
 * and describeContents overrides add nothing beyond the parent and a zero flag, and CREATOR
 * rebuilds the unit through the Parcel constructor.
 */
package cn.net.eldatia.liantigou.economist.units.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.coupon.page.CouponActivity;

/** My coupons: openUnit://coupon. */
public class Coupon extends BaseUnit implements Parcelable {

    public Coupon() {
        this.unitKey = "coupon";
    }

    protected Coupon(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing extra is written, so the Parcel constructor must read no more than BaseUnit's
        // fields.
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return CouponActivity.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
