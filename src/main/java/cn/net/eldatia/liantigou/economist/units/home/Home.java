package cn.net.eldatia.liantigou.economist.units.home;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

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
        // The main container (container/MainPage) is joined to the build by the main-container
        // issue; until then it is looked up by name, and without it the tab has no page to open.
        try {
            return Class.forName("cn.net.eldatia.liantigou.economist.container.MainPage");
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Override
    public void open(String intent, Activity sender) {
        if (getMainPage() != null) super.open(intent, sender);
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
