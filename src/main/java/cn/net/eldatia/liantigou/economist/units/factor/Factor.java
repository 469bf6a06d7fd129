/*
 * Declares the "factor" unit, which names FactorActivity as its main page and can be passed
 * between components as a Parcelable.
 */
package cn.net.eldatia.liantigou.economist.units.factor;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.factor.page.FactorActivity;

public class Factor extends BaseUnit implements Parcelable {


    /**
     * The unit key is the only field this class sets; the rest of its state lives in BaseUnit.
     */
    public Factor() {
        this.unitKey = "factor";

    }

    /**
     * Reading and writing both go through BaseUnit, so the parcel holds exactly what BaseUnit
     * writes; any field added here must be written in writeToParcel and read back in this
     * constructor in the same order.
     */
    protected Factor(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return FactorActivity.class;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Factor instances and arrays from a Parcel.
     */
    public static final Creator<Factor> CREATOR = new Creator<Factor>() {
        @Override
        public Factor createFromParcel(Parcel in) {
            return new Factor(in);
        }

        @Override
        public Factor[] newArray(int size) {
            return new Factor[size];
        }
    };
}
