/*
 * Declares the wrongs unit: its constructor sets the key and getMainPage names the main page, with
 * a Parcel constructor and CREATOR so the unit can be rebuilt from a Parcel.
 */
package cn.net.eldatia.liantigou.economist.units.wrongs;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.wrongs.page.WrongsActivity;

/** The wrongs unit (openUnit://wrongs): opens WrongsActivity. */
public class Wrongs extends BaseUnit implements Parcelable {

    public Wrongs() {
        this.unitKey = "wrongs";
    }

    @Override
    public Class<?> getMainPage() {
        return WrongsActivity.class;
    }

    /**
     * Reading is left to BaseUnit, and writeToParcel is inherited, so both sides stay matched.
     */
    protected Wrongs(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Wrongs> CREATOR = new Parcelable.Creator<Wrongs>() {
        @Override
        public Wrongs createFromParcel(Parcel source) {
            return new Wrongs(source);
        }

        @Override
        public Wrongs[] newArray(int size) {
            return new Wrongs[size];
        }
    };
}
