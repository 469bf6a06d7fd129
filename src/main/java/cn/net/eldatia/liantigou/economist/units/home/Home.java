/*
 * Describes the home unit. The constructor sets the inherited container key "main" and unit key
 * "home", and getMainPage returns MainPage as the page that hosts it. The Parcel constructor,
 * writeToParcel and CREATOR carry the unit through a Parcel using only the superclass's fields.
 */
package cn.net.eldatia.liantigou.economist.units.home;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.container.MainPage;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;

/**
 * The home tab: shown by the main container (MainPage) as its tab "home".
 */
public class Home extends BaseUnit implements Parcelable {

    public Home() {
        this.containerKey = "main";
        this.unitKey = "home";
    }

    protected Home(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }

    public static final Creator<Home> CREATOR = new Creator<Home>() {
        @Override
        public Home createFromParcel(Parcel in) {
            return new Home(in);
        }

        @Override
        public Home[] newArray(int size) {
            return new Home[size];
        }
    };
}
