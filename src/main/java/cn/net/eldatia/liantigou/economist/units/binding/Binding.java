/*
 * Describes the "binding" unit, whose main page is BindingActivity. It is Parcelable through
 * BaseUnit, so its state can be written to a Parcel and rebuilt from one.
 */
package cn.net.eldatia.liantigou.economist.units.binding;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.binding.page.BindingActivity;

public class Binding extends BaseUnit implements Parcelable {

    /**
     * Parcelable requires this creator to rebuild instances from a Parcel.
     */
    public static final Creator<Binding> CREATOR = new Creator<Binding>() {
        @Override
        public Binding createFromParcel(Parcel in) {
            return new Binding(in);
        }

        @Override
        public Binding[] newArray(int size) {
            return new Binding[size];
        }
    };

    public Binding() {
        // The key is set only here; the Parcel constructor relies on BaseUnit to restore fields.
        unitKey = "binding";
    }

    protected Binding(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields of its own, so writing the parent state is enough.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public Class<?> getMainPage() {
        return BindingActivity.class;
    }
}
