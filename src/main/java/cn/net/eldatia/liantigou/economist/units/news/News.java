/*
 * Declares the news unit as a Parcelable BaseUnit that opens MainPage, with containerKey "main"
 * and rootStack true, unlike the identity unit. Parcel round-trips go through BaseUnit only, since
 * this class adds no fields.
 */
package cn.net.eldatia.liantigou.economist.units.news;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnitActivity;
import cn.net.eldatia.liantigou.economist.container.MainPage;

/** Unit news (openUnit://news): the main container's news tab. */
public class News extends BaseUnit implements Parcelable {

    public News() {
        this.containerKey = "main";
        this.rootStack = true;
        this.anim = true;
        this.construct = BaseUnitActivity.LOCAL;
        this.unitKey = "news";
    }

    /**
     * Relies on BaseUnit's own writeToParcel, which this class does not override.
     */
    protected News(Parcel in) {
        super(in);
    }

    public static final Creator<News> CREATOR = new Creator<News>() {
        @Override
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        @Override
        public News[] newArray(int size) {
            return new News[size];
        }
    };

    @Override
    public Class<?> getMainPage() {
        return MainPage.class;
    }
}
