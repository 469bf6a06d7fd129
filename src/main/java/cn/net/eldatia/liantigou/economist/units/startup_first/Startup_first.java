/*
 * Describes the first-launch unit: no container key, opened as a stack root with animation,
 * construct mode SERVER, unit key "startup_first", showing StartupFirstLottieActivity. open,
 * writeToParcel and the parcel constructor all pass straight to BaseUnit, and CREATOR rebuilds
 * instances from a parcel.
 */
package cn.net.eldatia.liantigou.economist.units.startup_first;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;
import cn.net.eldatia.liantigou.economist.units.startup_first.page.StartupFirstLottieActivity;

public class Startup_first extends BaseUnit implements Parcelable{

    public Startup_first() {
        this.containerKey = null;
        this.rootStack = true;
        this.anim = true;
        this.construct = BaseUnitActivity.SERVER;
        this.unitKey = "startup_first";
    }

    protected Startup_first(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
    @Override
    public void open(String intent, Activity sender) {
        super.open(intent,sender);
    }
    @Override
    public Class<?> getMainPage() {
        return StartupFirstLottieActivity.class;
    }
    /**
     * Zero means the parcelled form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Must stay public, static and named CREATOR for Android to unparcel this type.
     */
    public static final Parcelable.Creator<Startup_first> CREATOR = new Parcelable.Creator<Startup_first>() {
        @Override
        public Startup_first createFromParcel(Parcel source) {
            return new Startup_first(source);
        }

        @Override
        public Startup_first[] newArray(int size) {
            return new Startup_first[size];
        }
    };
}
