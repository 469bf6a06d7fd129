/*
 * Declares the user_center unit. It is shown inside the container keyed main by opening MainPage
 * rather than a page of its own.
 */
package cn.net.eldatia.liantigou.economist.units.user_center;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.container.MainPage;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;

/** The user-center tab of the main container. */
public class User_center extends BaseUnit implements Parcelable {

    /**
     * Only this constructor sets containerKey, rootStack, anim and construct. A unit rebuilt from
     * a Parcel holds whatever BaseUnit's Parcel constructor restores, since nothing here writes or
     * reads extra fields.
     */
    public User_center() {
        this.containerKey = "main";
        this.rootStack = true;
        this.anim = true;
        this.construct = BaseUnitActivity.LOCAL;
        this.unitKey = "user_center";
    }

    protected User_center(Parcel in) {
        super(in);
    }

    public static final Creator<User_center> CREATOR = new Creator<User_center>() {
        @Override
        public User_center createFromParcel(Parcel in) {
            return new User_center(in);
        }

        @Override
        public User_center[] newArray(int size) {
            return new User_center[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }
}
