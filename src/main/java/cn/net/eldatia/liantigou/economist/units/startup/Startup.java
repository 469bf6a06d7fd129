/*
 * Describes the startup unit: no container key, opened as a stack root without animation, no
 * construct mode, unit key "startup", with StartupActivity as its page. Parcel writing and reading
 * are passed to BaseUnit, and CREATOR rebuilds the unit through the parcel constructor.
 */
package cn.net.eldatia.liantigou.economist.units.startup;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.startup.page.StartupActivity;

public class Startup extends BaseUnit implements Parcelable {

    public Startup() {
        this.containerKey = null;
        this.rootStack = true;
        this.anim = false;
        this.construct = null;
        this.unitKey = "startup";
    }

    @Override
    public Class<?> getMainPage() {
        return StartupActivity.class;
    }

    /**
     * Restores the fields through BaseUnit only; the defaults in the no-argument constructor are
     * not run on this path.
     */
    protected Startup(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<Startup> CREATOR = new Parcelable.Creator<Startup>() {
        @Override
        public Startup createFromParcel(Parcel source) {
            return new Startup(source);
        }

        @Override
        public Startup[] newArray(int size) {
            return new Startup[size];
        }
    };
}
