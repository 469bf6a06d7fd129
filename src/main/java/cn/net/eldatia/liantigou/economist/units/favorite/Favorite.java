/*
 * Describes the favorites unit for the unit framework. The constructor sets the inherited unitKey,
 * and getMainPage names FavoriteActivity as its page. The Parcel constructor with CREATOR rebuilds
 * the unit from a Parcel.
 */
package cn.net.eldatia.liantigou.economist.units.favorite;

import android.os.Parcel;
import android.os.Parcelable;

import cn.net.eldatia.liantigou.economist.pdu.base.BaseUnit;
import cn.net.eldatia.liantigou.economist.units.favorite.page.FavoriteActivity;

/** The favorite unit (openUnit://favorite): opens FavoriteActivity. */
public class Favorite extends BaseUnit implements Parcelable {

    public Favorite() {
        this.unitKey = "favorite";
    }

    @Override
    public Class<?> getMainPage() {
        return FavoriteActivity.class;
    }

    /**
     * Favorite has no fields of its own, so only the superclass reads from the parcel.
     */
    protected Favorite(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Favorite> CREATOR = new Parcelable.Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel source) {
            return new Favorite(source);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };
}
