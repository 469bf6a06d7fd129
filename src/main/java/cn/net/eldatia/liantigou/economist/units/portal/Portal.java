/*
 * Defines the portal unit: a root-stack unit keyed "portal" whose main page is LoginActivity. It
 * can be sent in a Parcel, with both writing and reading handed to BaseUnit.
 */
package cn.net.eldatia.liantigou.economist.units.portal;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.portal.page.LoginActivity;

public class Portal extends BaseUnit implements Parcelable {

    public Portal() {
        this.rootStack = true;
        this.unitKey = "portal";
    }


    /**
     * Android's Parcelable machinery uses this to rebuild a Portal; it goes through the Parcel
     * constructor, so BaseUnit reads all the state.
     */
    public static final Creator<Portal> CREATOR = new Creator<Portal>() {
        @Override
        public Portal createFromParcel(Parcel in) {
            return new Portal(in);
        }

        @Override
        public Portal[] newArray(int size) {
            return new Portal[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return LoginActivity.class;
    }


    protected Portal(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
