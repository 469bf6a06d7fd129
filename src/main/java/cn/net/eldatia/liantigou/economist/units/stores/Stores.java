/*
 * Describes the stores unit: shown inside the "main" container, opened as a stack root with
 * animation, construct mode LOCAL, unit key "stores", with MainPage as its page. Parcel handling
 * passes to BaseUnit, describeContents reports no file descriptors, and CREATOR rebuilds instances
 * from a parcel.
 */
package cn.net.eldatia.liantigou.economist.units.stores;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.container.MainPage;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;

public class Stores extends BaseUnit implements Parcelable {

    public Stores() {
        this.containerKey = "main";
        this.rootStack = true;
        this.anim = true;
        this.construct = BaseUnitActivity.LOCAL;
        this.unitKey = "stores";
    }

    /**
     * Reads back only what BaseUnit wrote; the field defaults from the no-argument constructor are
     * not applied on this path.
     */
    protected Stores(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<Stores> CREATOR = new Creator<Stores>() {
        @Override
        public Stores createFromParcel(Parcel source) {
            return new Stores(source);
        }

        @Override
        public Stores[] newArray(int size) {
            return new Stores[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }
    @Override
    public int describeContents() {
        return 0;
    }
}
